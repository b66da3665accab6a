/*
 * Presenter contract for the login flow: registration check, sending a code, registering, password
 * login, two oauth variants, gathering, social login and binding a code.
 */
package com.imooc.ft_login.inter;

import android.content.Context;

public interface ILoginPresenter {
    void isRegister(Context context,String mobile);
    void sendCode(Context context,String mobile);
    void register(Context context,String mobile);
    void login(Context context,String userName,String password);
    void oauth(Context context);
    void oauth(Context context,String token,String device);
    void gather(Context context,String data);
    void social(Context context,String data);
    void bind(Context context,String code);
}
