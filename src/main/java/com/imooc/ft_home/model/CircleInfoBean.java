/*
 * Describes one plan in detail. It holds header fields such as name, images, target and owner, and
 * planInfoVo, which carries the progress counters and a list of StatusBean entries for the plan's
 * days. The outer fields and both nested types have no setters. planInfoVo can be null, so a
 * caller checks it before calling getPlanVoList().
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by POST /clock/api/clocktask/findMyPlan.
 */
public class CircleInfoBean {

    /**
     * A long, the same type as CircleBean.SubCircleBean's id.
     */
    private long id;
    private String name;
    private String image;
    private String disc;
    private String discImage;
    private String target;
    private String avatarUrl;
    private String userName;
    private int codeType;
    private int createType;
    private int generalSum;
    private int period;
    private int status;
    private int taskStatus;
    private SubCircleInfoBean planInfoVo;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getDisc() {
        return disc;
    }

    public String getDiscImage() {
        return discImage;
    }

    public String getTarget() {
        return target;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public int getCodeType() {
        return codeType;
    }

    public int getCreateType() {
        return createType;
    }

    public int getGeneralSum() {
        return generalSum;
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

    public SubCircleInfoBean getPlanInfoVo() {
        return planInfoVo;
    }

    /**
     * Returned by POST /clock/api/clocktask/joinPlan. One day of the plan; not the same as the
     * top-level StatusBean.
     */
    public static class StatusBean {

        private int clockStatus;
        private int currentStatus;

        public int getClockStatus() {
            return clockStatus;
        }

        public int getCurrentStatus() {
            return currentStatus;
        }
    }

    public static class SubCircleInfoBean {

        private int leaveDay;
        /**
         * A second period beside the outer CircleInfoBean.period. The two are separate fields, and
         * nothing here keeps them equal.
         */
        private int period;
        private int seriesDay;
        private int sumDay;
        /**
         * Holds one StatusBean per day of the plan, each with clockStatus and currentStatus codes,
         * kept in the order received.
         */
        private List<StatusBean> planVoList;

        public int getLeaveDay() {
            return leaveDay;
        }

        public int getPeriod() {
            return period;
        }

        public int getSeriesDay() {
            return seriesDay;
        }

        public int getSumDay() {
            return sumDay;
        }

        public List<StatusBean> getPlanVoList() {
            return planVoList;
        }
    }
}
