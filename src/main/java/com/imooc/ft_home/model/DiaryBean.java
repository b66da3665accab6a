/*
 * Holds a page of diary posts: total plus records. Each SubDiaryBean is a post with its author,
 * text, optional image, video and video cover, a date and thumb data. thumb and thumbFlag are the
 * only settable fields, so a screen can show a thumb change at once.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /clock/api/clockdetail/findDetail.
 */
public class DiaryBean {

    private int total;
    private List<SubDiaryBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubDiaryBean> getRecords() {
        return records;
    }

    public static class SubDiaryBean {

        private int id;
        private String userName;
        private String avatarUrl;
        private String content;
        private String image;
        private String video;
        private String videoCover;
        /**
         * createDate stays a string; nothing here parses it.
         */
        private String createDate;
        private int thumb;
        private int thumbFlag;

        public int getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getVideo() {
            return video;
        }

        public String getVideoCover() {
            return videoCover;
        }

        public String getCreateDate() {
            return createDate;
        }

        public int getThumb() {
            return thumb;
        }

        /**
         * Setting thumb leaves thumbFlag unchanged, so changing both takes two separate calls.
         */
        public void setThumb(int thumb) {
            this.thumb = thumb;
        }

        public int getThumbFlag() {
            return thumbFlag;
        }

        public void setThumbFlag(int thumbFlag) {
            this.thumbFlag = thumbFlag;
        }
    }
}
