package com.imooc.ft_home.model;

/**
 * Returned by GET /member/api/umsCompulsoryCourse/task/status.
 */
public class StatusBean {

    private int status;

    public int getStatus() {
        return status;
    }
}
