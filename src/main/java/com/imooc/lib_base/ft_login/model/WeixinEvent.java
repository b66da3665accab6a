/*
 * Plain holder of one String code, which is null until a caller assigns it.
 */
package com.imooc.lib_base.ft_login.model;

public class WeixinEvent {
    public String code;

}
