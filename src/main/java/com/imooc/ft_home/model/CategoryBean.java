/*
 * Lists the subcategories of a category, each with a categoryId and a label.
 */
package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Returned by GET /lesson/api/course/category/{categoryId}.
 */
public class CategoryBean {

    private List<SubCategoryBean> data;

    public List<SubCategoryBean> getData() {
        return data;
    }

    /**
     * Implements Serializable, unlike the outer CategoryBean, so a single entry can go through
     * Java serialization while the wrapper cannot.
     */
    public static class SubCategoryBean implements Serializable {

        private String categoryId;
        private String label;

        public String getCategoryId() {
            return categoryId;
        }

        public String getLabel() {
            return label;
        }

        /**
         * label is the only settable field; categoryId keeps the value it was filled with.
         */
        public void setLabel(String label) {
            this.label = label;
        }
    }
}
