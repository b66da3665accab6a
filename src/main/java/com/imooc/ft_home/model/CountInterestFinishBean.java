/*
 * Wraps a list of SubCountInterestFinishBean entries, each holding three ints that default to 0
 * and are stored without checks.
 */
package com.imooc.ft_home.model;

import java.util.List;

public class CountInterestFinishBean {

    private List<SubCountInterestFinishBean> data;

    /**
     * Returns the stored list itself, or null if setData was never called.
     */
    public List<SubCountInterestFinishBean> getData() {
        return data;
    }

    public void setData(List<SubCountInterestFinishBean> data) {
        this.data = data;
    }

    /**
     * Static, so entries can be created on their own without an outer instance.
     */
    public static class SubCountInterestFinishBean {

        private int status;
        private int courseNum;
        private int ifUpdate;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getCourseNum() {
            return courseNum;
        }

        public void setCourseNum(int courseNum) {
            this.courseNum = courseNum;
        }

        public int getIfUpdate() {
            return ifUpdate;
        }

        public void setIfUpdate(int ifUpdate) {
            this.ifUpdate = ifUpdate;
        }
    }
}
