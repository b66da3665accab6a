/*
 * Wraps a course catalogue: data is the list of entries, and each SubCatalogueBean holds counters,
 * tags, a read marker and a type. Only ifRead and type have setters, so those two are the values a
 * screen can change without fetching the catalogue again.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /lesson/api/course/catalogue.
 */
public class CatalogueBean {

    private List<SubCatalogueBean> data;

    public List<SubCatalogueBean> getData() {
        return data;
    }

    public static class SubCatalogueBean {

        private int comment;
        private String createTime;
        private int id;
        private int ifRead;
        private String image;
        /**
         * Named tagList rather than tags as in ArticleBean.SubArticleBean, although both lists
         * hold TagBean.
         */
        private List<TagBean> tagList;
        private int thumb;
        private String title;
        private int type;
        private int visits;

        public int getComment() {
            return comment;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getId() {
            return id;
        }

        public int getIfRead() {
            return ifRead;
        }

        /**
         * Lets a caller change the read marker locally; nothing here checks the range of the
         * value.
         */
        public void setIfRead(int ifRead) {
            this.ifRead = ifRead;
        }

        public String getImage() {
            return image;
        }

        public List<TagBean> getTagList() {
            return tagList;
        }

        public int getThumb() {
            return thumb;
        }

        public String getTitle() {
            return title;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getVisits() {
            return visits;
        }
    }
}
