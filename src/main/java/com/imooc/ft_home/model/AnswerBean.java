/*
 * Holds one page of answer records: an int total beside a list of SubAnswerBean entries, each a
 * flat set of Strings plus an int id. Values go in and out only through getters and setters. No
 * checks, copies or derived values happen on the way, so a getter returns exactly what the last
 * setter stored.
 */
package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

public class AnswerBean {

    /**
     * Kept apart from records and not compared with its size, so a total of 40 beside a list of 10
     * entries is stored as given.
     */
    private int total;
    private List<SubAnswerBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the same list object that was set, not a copy, so edits to it change this bean; it
     * is null until setRecords is called.
     */
    public List<SubAnswerBean> getRecords() {
        return records;
    }

    public void setRecords(List<SubAnswerBean> records) {
        this.records = records;
    }

    /**
     * Static, so a record can be built without an outer AnswerBean. Only this nested type is
     * Serializable, and its fields are all Strings or an int, so one record goes through Java
     * serialization whole, while serializing the wrapper throws NotSerializableException.
     */
    public static class SubAnswerBean implements Serializable {

        private int id;
        private String towNickname;
        private String towContent;
        private String title;
        private String oneNickname;
        private String oneContent;
        private String createTime;
        /**
         * These flag-like fields are Strings, not booleans, and are kept without parsing, so any
         * text or null passes through unchanged.
         */
        private String isMyTowComment;
        private String isMyOneComment;
        private String canRmAndUpdate;
        /**
         * answerId is a String while id is an int, and the two are set and read independently.
         */
        private String answerId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTowNickname() {
            return towNickname;
        }

        public void setTowNickname(String towNickname) {
            this.towNickname = towNickname;
        }

        public String getTowContent() {
            return towContent;
        }

        public void setTowContent(String towContent) {
            this.towContent = towContent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getOneNickname() {
            return oneNickname;
        }

        public void setOneNickname(String oneNickname) {
            this.oneNickname = oneNickname;
        }

        public String getOneContent() {
            return oneContent;
        }

        public void setOneContent(String oneContent) {
            this.oneContent = oneContent;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getIsMyTowComment() {
            return isMyTowComment;
        }

        public void setIsMyTowComment(String isMyTowComment) {
            this.isMyTowComment = isMyTowComment;
        }

        public String getIsMyOneComment() {
            return isMyOneComment;
        }

        public void setIsMyOneComment(String isMyOneComment) {
            this.isMyOneComment = isMyOneComment;
        }

        public String getCanRmAndUpdate() {
            return canRmAndUpdate;
        }

        public void setCanRmAndUpdate(String canRmAndUpdate) {
            this.canRmAndUpdate = canRmAndUpdate;
        }

        public String getAnswerId() {
            return answerId;
        }

        public void setAnswerId(String answerId) {
            this.answerId = answerId;
        }
    }
}
