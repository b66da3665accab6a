/*
 * Presenter calls for the children list: fetch the children, mark one as current by id, and delete
 * one by id.
 */
package com.imooc.ft_login.inter;

import android.content.Context;

public interface IChildrenPresenter {
    void userchild(Context context);
    void currentChild(final Context context,long id);
    void deleteChild(final Context context,final long id);
}
