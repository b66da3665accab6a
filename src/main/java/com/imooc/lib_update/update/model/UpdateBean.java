package com.imooc.lib_update.update.model;

/**
 * The newest published version: its number, name, install file URL, whether updating is forced
 * (isupload "1") and what it brings.
 */
public class UpdateBean {
    private int versionCode;
    private String versionName;
    private String downurl;
    private String isupload;
    private String remark;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getDownurl() {
        return downurl;
    }

    public String getIsupload() {
        return isupload;
    }

    public String getRemark() {
        return remark;
    }
}
