package com.imooc.ft_home.model;

/**
 * The pages of the old home pager, in tab order. The value picks the page's fragment in
 * HomePagerAdapter and the key is its tab title.
 */
public enum CHANNEL {

    MINE("我的", 1),
    DISCORY("发现", 2),
    FRIEND("朋友", 3);

    private final String key;
    private final int value;

    CHANNEL(String key, int value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public int getValue() {
        return value;
    }
}
