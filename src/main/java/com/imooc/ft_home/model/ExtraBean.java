package com.imooc.ft_home.model;

/**
 * The child details of an order, parsed from the JSON string in OrderBean.SubOrderBean's extra.
 */
public class ExtraBean {

    private String childName;
    private int childSex;
    private int childAge;
    private String childDate;

    public String getChildName() {
        return childName;
    }

    public int getChildSex() {
        return childSex;
    }

    public int getChildAge() {
        return childAge;
    }

    public String getChildDate() {
        return childDate;
    }
}
