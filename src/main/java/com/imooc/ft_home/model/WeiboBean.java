package com.imooc.ft_home.model;

/**
 * Returned by GET /member/api/umsmemberaudi/{id}.
 */
public class WeiboBean {

    private String content;
    private String image;

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }
}
