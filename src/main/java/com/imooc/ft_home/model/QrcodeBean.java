package com.imooc.ft_home.model;

/**
 * Returned by GET /article/api/article/getByIdForShare and GET /article/api/topic/getByIdForShare.
 */
public class QrcodeBean {

    private String qrCodeUrl;

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }
}
