/*
 * Screen callbacks driven by the login presenter: registration state, code countdown, login,
 * gathering, success, closing and a loading indicator.
 */
package com.imooc.ft_login.inter;

public interface ILoginView {

    void setIsRegister(boolean isRegister);

    void countDown();

    void doLogin();

    void toGather();

    void onLoginSuccess();

    void finishActivity();

    void showLoadingView();

    void hideLoadingView();

}
