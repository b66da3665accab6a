/*
 * Holds a list of courses under data together with a total. Each SubCourseBean carries names, a
 * description, image links, tags and counters. Any field that is never set keeps the Java default:
 * null for strings and lists, 0 for ints. Only ifUpdate and publish have setters.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /lesson/api/course/courseRSS, POST /lesson/api/course/questionReco, GET
 * /lesson/api/course/list and GET /lesson/api/course/interestFinish/list.
 */
public class CourseBean {

    private int total;
    private List<SubCourseBean> data;

    public int getTotal() {
        return total;
    }

    public List<SubCourseBean> getData() {
        return data;
    }

    public static class SubCourseBean {

        private String courseId;
        private String name;
        private String title;
        private String description;
        /**
         * imgUrl and imgurl are two different JSON keys.
         */
        private String imgUrl;
        /**
         * A caller wanting the picture must choose between getImgUrl() and getImgurl(). They are
         * separate fields, and either one can be null while the other is set.
         */
        private String imgurl;
        private String lastLearnTimeDesc;
        private String tag;
        /**
         * tag is a single string and tags is a list of strings. They are kept apart, and neither
         * is derived from the other.
         */
        private List<String> tags;
        private int ifUpdate;
        private int publish;
        private int view;
        /**
         * view and views are separate counters with their own getters, and nothing here links
         * them.
         */
        private int views;

        public String getCourseId() {
            return courseId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getLastLearnTimeDesc() {
            return lastLearnTimeDesc;
        }

        public String getTag() {
            return tag;
        }

        public List<String> getTags() {
            return tags;
        }

        public int getIfUpdate() {
            return ifUpdate;
        }

        public void setIfUpdate(int ifUpdate) {
            this.ifUpdate = ifUpdate;
        }

        public int getPublish() {
            return publish;
        }

        public void setPublish(int publish) {
            this.publish = publish;
        }

        public int getView() {
            return view;
        }

        public int getViews() {
            return views;
        }
    }
}
