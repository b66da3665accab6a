package com.imooc.ft_home.model.discory;

/**
 * One row of the discovery list. type picks the row's delegate (DiscoryRecyclerAdapter.PICTURE_TYPE
 * is the only one); the rest are shown as they are.
 */
public class RecommandBodyValue {

    public int type;
    public String title;
    public String text;
    public String play;
    public String time;
    public String zan;
    public String msg;
    public String logo;
    public String avatr;
}
