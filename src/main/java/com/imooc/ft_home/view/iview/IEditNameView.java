/*
 * Callbacks that show and hide a loading view and finish the activity.
 */
package com.imooc.ft_home.view.iview;

public interface IEditNameView {

    void showLoadingView();

    void hideLoadingView();

    void finishActivity();
}
