/*
 * Empty class with no state, so an instance conveys only its type.
 */
package com.imooc.lib_base.ft_login.model;

public class WxPayEvent {
}
