package com.imooc.ft_home.model;

/**
 * Returned by GET /member/api/signPact and POST /member/api/signPact.
 */
public class StateBean {

    private int state;
    private String ranking;
    private String url;

    public int getState() {
        return state;
    }

    public String getRanking() {
        return ranking;
    }

    public String getUrl() {
        return url;
    }
}
