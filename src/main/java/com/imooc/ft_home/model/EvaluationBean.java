/*
 * Holds a page of evaluations: total plus records. Each SubEvaluationBean has an id, name, image,
 * group, pricing data and counters. Only answerNum and isTested have setters, so those two are the
 * values a screen can change without fetching again.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /question/api/exam/type/page and GET /question/api/examresult/mytest.
 */
public class EvaluationBean {

    private int total;
    private List<SubEvaluationBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubEvaluationBean> getRecords() {
        return records;
    }

    public static class SubEvaluationBean {

        private int id;
        private String name;
        private String image;
        private String groupId;
        private String groupName;
        /**
         * detailId is separate from id. Both are ints, and nothing here links them.
         */
        private int detailId;
        private String isCharge;
        /**
         * isCharge and price are strings, as in CourseEvaluationBean, so they are compared as
         * text.
         */
        private String price;
        private int answerNum;
        private int isTested;
        private String createTime;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getGroupName() {
            return groupName;
        }

        public int getDetailId() {
            return detailId;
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

        public void setAnswerNum(int answerNum) {
            this.answerNum = answerNum;
        }

        public int getIsTested() {
            return isTested;
        }

        public void setIsTested(int isTested) {
            this.isTested = isTested;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
