/*
 * Plain holder of one public int code, which is 0 unless assigned.
 */
package com.imooc.lib_base.ft_login.model;

public class LogoutEvent {
    public int code;
}
