/*
 * Plain holder of one public int grade, which defaults to 0.
 */
package com.imooc.lib_base.ft_login.model;

public class TagEvent {

    public int grade;

}
