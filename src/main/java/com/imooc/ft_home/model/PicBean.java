package com.imooc.ft_home.model;

/**
 * A picture of a post or diary as its screen handles it: path is the local file, url the address
 * the upload gave back.
 */
public class PicBean {

    private String path;
    private String url;
    /**
     * -1 the add-picture cell, 0 uploaded (or not yet sent), 1 uploading, 2 upload failed.
     */
    private int state;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
