package com.imooc.ft_home.model.discory;

/**
 * Target type of RequestCenter's old OkHttp home request; no caller reads any of its fields.
 */
public class BaseRecommandMoreModel {
}
