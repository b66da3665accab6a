/*
 * Carries an article's display data as five read-only strings. None of them has a setter or a
 * default, so any field that is never set stays null.
 */
package com.imooc.ft_home.model;

/**
 * Returned by GET /article/api/article/{id}.
 */
public class ArticleInfoBean {

    private String about;
    private String coursePic;
    private String image;
    private String title;
    private String url;

    public String getAbout() {
        return about;
    }

    public String getCoursePic() {
        return coursePic;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
