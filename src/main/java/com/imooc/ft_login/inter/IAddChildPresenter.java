/*
 * Declares the presenter calls for the add-child screen: loading dictionary data, saving a new
 * child, and editing an existing child by id.
 */
package com.imooc.ft_login.inter;

import android.content.Context;

public interface IAddChildPresenter {
    void getDict(final Context context);
    void saveChild(final Context context,final String name, final int gender, final String birthdate, final String grade, final String school);
    void editChild(final Context context,long id, final String name, final int gender, final String birthdate, final String grade, final String school);
}
