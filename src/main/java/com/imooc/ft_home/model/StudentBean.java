package com.imooc.ft_home.model;

/**
 * Returned by GET /member/umsmembertask/task/detail.
 */
public class StudentBean {

    private String name;
    private int status;

    public String getName() {
        return name;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
