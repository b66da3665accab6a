/*
 * Holds a list of plans under records. Each SubCircleBean is one plan with its owner, period,
 * start and end times, and several int status codes. Unlike the other paged wrappers here, the
 * outer type has no total field. Four fields of SubCircleBean have setters (generalSum, isJoin,
 * taskStatus and type), so a screen can reflect a join or a status change in the row it already
 * holds.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /clock/api/clocktask/myPlan.
 */
public class CircleBean {

    private List<SubCircleBean> records;

    public List<SubCircleBean> getRecords() {
        return records;
    }

    /**
     * Returned by GET /clock/api/clocktask/hot/plan.
     */
    public static class SubCircleBean {

        /**
         * id is a long, as in CircleInfoBean, while ArticleBean and CommentBean use int ids, so
         * code that passes it on must keep it long.
         */
        private long id;
        private String name;
        private String activityImage;
        private String avatarUrl;
        private String userName;
        private int createType;
        /**
         * startTime and endTime stay strings; nothing here parses them into dates.
         */
        private String startTime;
        private String endTime;
        private int generalSum;
        private int isJoin;
        /**
         * isReco is a String while isJoin and the other flags are ints, so it is compared as text.
         */
        private String isReco;
        private int period;
        private int status;
        private int taskStatus;
        private int type;

        public long getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getActivityImage() {
            return activityImage;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getUserName() {
            return userName;
        }

        public int getCreateType() {
            return createType;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getGeneralSum() {
            return generalSum;
        }

        public void setGeneralSum(int generalSum) {
            this.generalSum = generalSum;
        }

        public int getIsJoin() {
            return isJoin;
        }

        public void setIsJoin(int isJoin) {
            this.isJoin = isJoin;
        }

        public String getIsReco() {
            return isReco;
        }

        public int getPeriod() {
            return period;
        }

        public int getStatus() {
            return status;
        }

        public int getTaskStatus() {
            return taskStatus;
        }

        public void setTaskStatus(int taskStatus) {
            this.taskStatus = taskStatus;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
