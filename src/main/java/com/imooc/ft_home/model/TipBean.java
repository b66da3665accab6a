package com.imooc.ft_home.model;

/**
 * Returned by GET /question/api/examresult/cognitionReportTip/{childId}.
 */
public class TipBean {

    private long id;
    private int cognitionUserNum;
    private boolean cognitionTiped;

    public long getId() {
        return id;
    }

    public int getCognitionUserNum() {
        return cognitionUserNum;
    }

    public boolean isCognitionTiped() {
        return cognitionTiped;
    }
}
