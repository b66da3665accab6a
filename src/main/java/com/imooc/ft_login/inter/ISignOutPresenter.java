/*
 * Presenter calls to log the user out and to query an integer status.
 */
package com.imooc.ft_login.inter;

import android.content.Context;

public interface ISignOutPresenter {
    void logout(Context context);
    void status(Context context);
}
