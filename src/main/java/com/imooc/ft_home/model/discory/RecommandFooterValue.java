package com.imooc.ft_home.model.discory;

/**
 * One cell of the discovery head's grid.
 */
public class RecommandFooterValue {

    public String imageUrl;
    public String info;
}
