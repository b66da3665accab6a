package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /stream/api/category/list.
 */
public class SpecialCatBean {

    private List<SubSpecialCatBean> data;

    public List<SubSpecialCatBean> getData() {
        return data;
    }

    public static class SubSpecialCatBean {

        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
