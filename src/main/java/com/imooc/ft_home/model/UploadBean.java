package com.imooc.ft_home.model;

/**
 * Returned by POST /clock/api/clockdetail/uploadImg, POST /clock/api/clockdetail/uploadVedio and
 * POST /admin/sys-file/upload.
 */
public class UploadBean {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
