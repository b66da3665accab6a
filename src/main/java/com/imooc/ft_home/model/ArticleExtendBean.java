/*
 * Holds an article's counters: the thumb count, thumbFlag and visits. Only thumb and thumbFlag
 * have setters, so a screen can update a thumb in place while visits stays as it was filled.
 */
package com.imooc.ft_home.model;

/**
 * Returned by GET /article/api/article/findArticleExtendById.
 */
public class ArticleExtendBean {

    private int thumb;
    private int thumbFlag;
    private int visits;

    public int getThumb() {
        return thumb;
    }

    public void setThumb(int thumb) {
        this.thumb = thumb;
    }

    public int getThumbFlag() {
        return thumbFlag;
    }

    public void setThumbFlag(int thumbFlag) {
        this.thumbFlag = thumbFlag;
    }

    public int getVisits() {
        return visits;
    }
}
