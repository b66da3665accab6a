package com.imooc.ft_home.model;

/**
 * Returned by GET /stream/api/mediaCourse/detai.
 */
public class SpecialDetailBean {

    private String name;
    private String description;
    private String imgUrl;
    private String shareUrl;
    private String videoUrl;
    private String statusDesc;
    private String type;

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
