/*
 * Holds a page of hot items: total plus records. Each SubCourseEvaluationBean can point at a
 * course through courseId or at a question through questionId. type is an int code whose values
 * are not defined here. No field has a setter.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /public/api/hotextend/list, GET /public/api/hotextend/courseList and GET
 * /public/api/hotextend/new/list.
 */
public class CourseEvaluationBean {

    private int total;
    private List<SubCourseEvaluationBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubCourseEvaluationBean> getRecords() {
        return records;
    }

    public static class SubCourseEvaluationBean {

        private int type;
        private String courseId;
        private int questionId;
        private String name;
        private String title;
        private String description;
        private String image;
        /**
         * image and imgurl are two separate picture fields, and either may be null.
         */
        private String imgurl;
        private String isCharge;
        /**
         * isCharge and price are strings, not a boolean and a number, so callers compare and
         * format them as text.
         */
        private String price;
        private int answerNum;
        private int views;

        public int getType() {
            return type;
        }

        public String getCourseId() {
            return courseId;
        }

        public int getQuestionId() {
            return questionId;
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

        public String getImage() {
            return image;
        }

        public String getImgurl() {
            return imgurl;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public String getPrice() {
            return price;
        }

        public int getAnswerNum() {
            return answerNum;
        }

        public int getViews() {
            return views;
        }
    }
}
