/*
 * View side of the simple login, which supplies the entered credentials and shows the loading,
 * failure and closing states.
 */
package com.imooc.ft_login.inter;

/**
 * MVP中的V，更新UI
 */

public interface IUserLoginView {
    //跟用户逻辑直接相关
    String getUserName();
    String getPassword();
    //跟页面相关
    void showLoadingView();
    void hideLoadingView();
    void finishActivity();
    void showLoginFailedView();
}
