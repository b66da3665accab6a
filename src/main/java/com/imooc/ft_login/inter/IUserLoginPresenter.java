/*
 * Single-method contract that logs in with a name and a password.
 */
package com.imooc.ft_login.inter;

/**
 * 抽象接口：描述用户登录接口规范
 */

public interface IUserLoginPresenter {
    void login(String name, String password);
}
