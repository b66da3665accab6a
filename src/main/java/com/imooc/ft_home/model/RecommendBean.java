package com.imooc.ft_home.model;

/**
 * Returned by GET /article/api/article/about/{id}.
 */
public class RecommendBean {

    private String dataId;
    private String dataName;
    private String imgUrl;
    private int type;

    public String getDataId() {
        return dataId;
    }

    public String getDataName() {
        return dataName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public int getType() {
        return type;
    }
}
