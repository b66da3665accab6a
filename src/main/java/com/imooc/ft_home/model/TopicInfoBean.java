package com.imooc.ft_home.model;

import java.io.Serializable;

/**
 * Returned by GET /article/api/topic/{id} and GET /article/api/topic/findDetail/{id}.
 */
public class TopicInfoBean implements Serializable {

    private int id;
    private int type;
    private String title;
    private String about;
    private String content;
    private String image;
    private String redPoint;
    private String bluePoint;
    private int redCount;
    private int blueCount;
    private int userCount;
    private int userFlag;

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getAbout() {
        return about;
    }

    public String getContent() {
        return content;
    }

    public String getImage() {
        return image;
    }

    public String getRedPoint() {
        return redPoint;
    }

    public String getBluePoint() {
        return bluePoint;
    }

    public int getRedCount() {
        return redCount;
    }

    public void setRedCount(int redCount) {
        this.redCount = redCount;
    }

    public int getBlueCount() {
        return blueCount;
    }

    public void setBlueCount(int blueCount) {
        this.blueCount = blueCount;
    }

    public int getUserCount() {
        return userCount;
    }

    public int getUserFlag() {
        return userFlag;
    }

    public void setUserFlag(int userFlag) {
        this.userFlag = userFlag;
    }
}
