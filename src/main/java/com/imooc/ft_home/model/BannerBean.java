/*
 * Carries the fields of a single banner: ints for id, browseNum and isPop, and Strings for the
 * rest, including both date values. Each setter stores its argument unchanged and each getter
 * returns it, with no validation or conversion between fields.
 */
package com.imooc.ft_home.model;

public class BannerBean {

    private int id;
    private String captiom;
    private String link;
    private String module;
    /**
     * coverPicUrl and coverPic are separate fields; setting one leaves the other untouched, so
     * each must be set on its own.
     */
    private String coverPicUrl;
    private String coverPic;
    private int browseNum;
    private String flag;
    /**
     * stateDate and endDate are plain text that is not parsed here, so any ordering or range check
     * must parse them first; an unset value stays null.
     */
    private String stateDate;
    private String endDate;
    private String bannerType;
    private String activityIndentification;
    /**
     * Defaults to 0 when never set, and any int, negative included, is stored as given.
     */
    private int isPop;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCaptiom() {
        return captiom;
    }

    public void setCaptiom(String captiom) {
        this.captiom = captiom;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getCoverPicUrl() {
        return coverPicUrl;
    }

    public void setCoverPicUrl(String coverPicUrl) {
        this.coverPicUrl = coverPicUrl;
    }

    public String getCoverPic() {
        return coverPic;
    }

    public void setCoverPic(String coverPic) {
        this.coverPic = coverPic;
    }

    public int getBrowseNum() {
        return browseNum;
    }

    public void setBrowseNum(int browseNum) {
        this.browseNum = browseNum;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getStateDate() {
        return stateDate;
    }

    public void setStateDate(String stateDate) {
        this.stateDate = stateDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBannerType() {
        return bannerType;
    }

    public void setBannerType(String bannerType) {
        this.bannerType = bannerType;
    }

    public String getActivityIndentification() {
        return activityIndentification;
    }

    public void setActivityIndentification(String activityIndentification) {
        this.activityIndentification = activityIndentification;
    }

    public int getIsPop() {
        return isPop;
    }

    public void setIsPop(int isPop) {
        this.isPop = isPop;
    }
}
