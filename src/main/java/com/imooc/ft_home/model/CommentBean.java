/*
 * Holds one page of comments shared by several comment endpoints: a total and the records, where
 * each SubCommentBean is a comment with its author, text, counters and flags. SubCommentBean is
 * Serializable so a single comment can go through Java serialization, but the wrapper is not. The
 * setters cover comments, thumbs, thumbFlag and showType. A screen can therefore change counts and
 * mark its placeholder row without fetching again.
 */
package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Returned by GET /answer/api/answersComment/queryOneComment, GET
 * /answer/api/answersComment/queryTwoComment, GET /article/api/comment/queryOneComment, GET
 * /article/api/comment/queryTwoComment, GET /article/api/topicComment/queryOneComment and GET
 * /article/api/topicComment/queryTwoComment.
 */
public class CommentBean {

    private int total;
    private List<SubCommentBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubCommentBean> getRecords() {
        return records;
    }

    public static class SubCommentBean implements Serializable {

        private int id;
        private String content;
        private String nickname;
        private String userImg;
        private String createTimeStr;
        private int comments;
        private int thumbs;
        private int thumbFlag;
        /**
         * flag, isSpecialist and isTop are read-only int codes whose values are not defined here.
         */
        private int flag;
        private int isSpecialist;
        private int isTop;
        /**
         * Set by the screens, not sent by the server: 1 marks the placeholder row a list keeps at
         * its head.
         */
        private int showType;

        public int getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getCreateTimeStr() {
            return createTimeStr;
        }

        public int getComments() {
            return comments;
        }

        public void setComments(int comments) {
            this.comments = comments;
        }

        public int getThumbs() {
            return thumbs;
        }

        public void setThumbs(int thumbs) {
            this.thumbs = thumbs;
        }

        public int getThumbFlag() {
            return thumbFlag;
        }

        /**
         * Setting thumbFlag leaves thumbs unchanged, so a caller that toggles a thumb updates the
         * two with separate calls.
         */
        public void setThumbFlag(int thumbFlag) {
            this.thumbFlag = thumbFlag;
        }

        public int getFlag() {
            return flag;
        }

        public int getIsSpecialist() {
            return isSpecialist;
        }

        public int getIsTop() {
            return isTop;
        }

        public int getShowType() {
            return showType;
        }

        /**
         * Unlike the other fields, showType is set only by code and not filled from the response,
         * so it stays 0 until a caller sets it.
         */
        public void setShowType(int showType) {
            this.showType = showType;
        }
    }
}
