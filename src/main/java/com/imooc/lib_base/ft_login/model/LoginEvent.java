package com.imooc.lib_base.ft_login.model;

/**
 * description：登录完成event
 */
public class LoginEvent {
}
