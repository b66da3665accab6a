package com.imooc.ft_home.model;

/**
 * Returned by GET /article/api/recommTag/getBaseConfig.
 */
public class TagBean {

    private int tagId;
    private String name;
    private String tagName;
    private boolean select;

    public int getTagId() {
        return tagId;
    }

    public String getName() {
        return name;
    }

    public String getTagName() {
        return tagName;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
