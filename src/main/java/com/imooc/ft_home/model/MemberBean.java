/*
 * Holds a page of members: total plus records, each with a name, an avatar and an int sum.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /clock/api/clockdetail/findMemberInfo.
 */
public class MemberBean {

    private int total;
    private List<SubMemberBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubMemberBean> getRecords() {
        return records;
    }

    public static class SubMemberBean {

        private String userName;
        private String avatarUrl;
        /**
         * Each member has its own sum, and the wrapper does not add them up.
         */
        private int sum;

        public String getUserName() {
            return userName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public int getSum() {
            return sum;
        }
    }
}
