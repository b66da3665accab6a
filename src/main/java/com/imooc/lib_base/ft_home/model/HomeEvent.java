package com.imooc.lib_base.ft_home.model;

/**
 * description：主页面跳转event
 */
public class HomeEvent {
}
