package com.imooc.ft_home.model;

/**
 * Returned by GET /answer/api/answer/{id}.
 */
public class QaInfoBean {

    private String title;
    private String content;
    private String nickname;
    private String userImg;
    private String createTime;
    private int isAnonymous;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNickname() {
        return nickname;
    }

    public String getUserImg() {
        return userImg;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getIsAnonymous() {
        return isAnonymous;
    }
}
