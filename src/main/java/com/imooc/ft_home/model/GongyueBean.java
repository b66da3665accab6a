/*
 * Holds a page of SubGongyueBean records with an int total, in the same count-beside-list shape as
 * the answer page bean. Each record is a flat mix of long ids, int counters and codes, and String
 * text and time fields, read and written only through getters and setters. Nothing ties fields to
 * one another, so status, auditStatus and the sums keep whatever the last setter stored. The one
 * field with a non-default starting value is isFirst, which begins at 1.
 */
package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

public class GongyueBean {

    /**
     * Independent of records.size(); no check keeps the two equal.
     */
    private int total;
    private List<SubGongyueBean> records;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the list reference held, not a copy, and null until setRecords runs.
     */
    public List<SubGongyueBean> getRecords() {
        return records;
    }

    public void setRecords(List<SubGongyueBean> records) {
        this.records = records;
    }

    /**
     * Only the nested record is Serializable, and its fields are all primitives or Strings, so a
     * record serializes whole. No serialVersionUID is declared, so the JVM derives one from the
     * class shape, and adding or removing a field makes previously serialized bytes throw
     * InvalidClassException on load.
     */
    public static class SubGongyueBean implements Serializable {

        /**
         * id and audiId are long while taskId is an int, so a value above 2147483647 fits the
         * first two but not taskId.
         */
        private long id;
        private long audiId;
        private String name;
        private int growth;
        /**
         * intergration is an int but intergrationExcellent is a String, so combining them needs
         * the String parsed first.
         */
        private int intergration;
        private int type;
        private String disc;
        private String image;
        private String gradeId;
        private String info;
        /**
         * periodType is an int code, while startTime and endTime are unparsed Strings, so any time
         * comparison must parse them and handle null for unset values.
         */
        private int periodType;
        private String startTime;
        private String endTime;
        private String intergrationExcellent;
        private int status;
        /**
         * generalSum, excellentSum, sum and joinSum are separate counters with no relation
         * enforced among them, and each starts at 0.
         */
        private int generalSum;
        private int excellentSum;
        /**
         * Starts at 1 rather than 0, so a record made with new SubGongyueBean() and never set
         * reports getIsFirst() as 1; reading 0 requires an explicit setIsFirst(0).
         */
        private int isFirst = 1;
        private int isComplete;
        /**
         * operateType, buttonType and auditStatus are int codes stored without range checks and
         * read 0 when unset.
         */
        private int operateType;
        private int buttonType;
        private int auditStatus;
        /**
         * createDate, like updateTime, is an unparsed String that stays null until set.
         */
        private String createDate;

        private int taskId;
        private int sum;
        private String updateTime;

        private int joinSum;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public long getAudiId() {
            return audiId;
        }

        public void setAudiId(long audiId) {
            this.audiId = audiId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGrowth() {
            return growth;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }

        public int getIntergration() {
            return intergration;
        }

        public void setIntergration(int intergration) {
            this.intergration = intergration;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getDisc() {
            return disc;
        }

        public void setDisc(String disc) {
            this.disc = disc;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getGradeId() {
            return gradeId;
        }

        public void setGradeId(String gradeId) {
            this.gradeId = gradeId;
        }

        public String getInfo() {
            return info;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public int getPeriodType() {
            return periodType;
        }

        public void setPeriodType(int periodType) {
            this.periodType = periodType;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getIntergrationExcellent() {
            return intergrationExcellent;
        }

        public void setIntergrationExcellent(String intergrationExcellent) {
            this.intergrationExcellent = intergrationExcellent;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getGeneralSum() {
            return generalSum;
        }

        public void setGeneralSum(int generalSum) {
            this.generalSum = generalSum;
        }

        public int getExcellentSum() {
            return excellentSum;
        }

        public void setExcellentSum(int excellentSum) {
            this.excellentSum = excellentSum;
        }

        public int getIsFirst() {
            return isFirst;
        }

        /**
         * Overwrites the starting value of 1, and no check limits the argument to 0 or 1.
         */
        public void setIsFirst(int isFirst) {
            this.isFirst = isFirst;
        }

        public int getIsComplete() {
            return isComplete;
        }

        public void setIsComplete(int isComplete) {
            this.isComplete = isComplete;
        }

        public int getOperateType() {
            return operateType;
        }

        public void setOperateType(int operateType) {
            this.operateType = operateType;
        }

        public int getButtonType() {
            return buttonType;
        }

        public void setButtonType(int buttonType) {
            this.buttonType = buttonType;
        }

        public int getAuditStatus() {
            return auditStatus;
        }

        public void setAuditStatus(int auditStatus) {
            this.auditStatus = auditStatus;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public int getSum() {
            return sum;
        }

        public void setSum(int sum) {
            this.sum = sum;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }

        public int getJoinSum() {
            return joinSum;
        }

        public void setJoinSum(int joinSum) {
            this.joinSum = joinSum;
        }
    }
}
