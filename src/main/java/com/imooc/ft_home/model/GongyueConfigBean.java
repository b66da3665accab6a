package com.imooc.ft_home.model;

/**
 * Returned by GET /member/api/umsmembertask/config. No screen reads a field of it yet.
 */
public class GongyueConfigBean {
}
