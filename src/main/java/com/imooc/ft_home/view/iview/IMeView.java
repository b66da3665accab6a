/*
 * Callbacks that show and hide a loading view and report a successful avatar or gender change.
 */
package com.imooc.ft_home.view.iview;

public interface IMeView {

    void showLoadingView();

    void hideLoadingView();

    void onChangeAvatarSuccess();

    void onChangeGenderSuccess();
}
