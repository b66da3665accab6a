/*
 * Reports a live course's current position as an int, together with a status text and a type kept
 * as a string.
 */
package com.imooc.ft_home.model;

/**
 * Returned by GET /stream/api/mediaCourse/currentSecond.
 */
public class LiveBean {

    private int current;
    private String statusDesc;
    private String type;

    public int getCurrent() {
        return current;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public String getType() {
        return type;
    }
}
