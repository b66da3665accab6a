/*
 * Holds a list of notices under records. Each SubNotificationBean has a title, note, link, cover
 * picture, flag, banner type, activity identifier and date, all strings and read-only. The wrapper
 * has no total field.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /public/api/pzpushinfo/page.
 */
public class NotificationBean {

    private List<SubNotificationBean> records;

    public List<SubNotificationBean> getRecords() {
        return records;
    }

    public static class SubNotificationBean {

        private String title;
        private String note;
        private String link;
        private String coverPicUrl;
        private String flag;
        /**
         * flag and bannerType are strings, not ints, so callers compare them with equals.
         */
        private String bannerType;
        private String activityIndentification;
        private String createDate;

        public String getTitle() {
            return title;
        }

        public String getNote() {
            return note;
        }

        public String getLink() {
            return link;
        }

        public String getCoverPicUrl() {
            return coverPicUrl;
        }

        public String getFlag() {
            return flag;
        }

        public String getBannerType() {
            return bannerType;
        }

        public String getActivityIndentification() {
            return activityIndentification;
        }

        public String getCreateDate() {
            return createDate;
        }
    }
}
