package com.imooc.lib_base.ft_login.model;

/**
 * description：退出登录event
 */
public class QuitEvent {
}
