package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Returned by GET /answer/api/answer/findAnswers and GET /answer/api/answer/findAnswersByUserId.
 */
public class QaBean {

    private int total;
    private List<SubQaBean> records;

    public int getTotal() {
        return total;
    }

    public List<SubQaBean> getRecords() {
        return records;
    }

    public static class SubQaBean implements Serializable {

        private String id;
        private String title;
        private String content;
        private String nickname;
        private String userImg;
        private String createTime;
        private int comments;
        private int isAnonymous;
        private int isTop;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getNickname() {
            return nickname;
        }

        public String getUserImg() {
            return userImg;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getComments() {
            return comments;
        }

        public int getIsAnonymous() {
            return isAnonymous;
        }

        public int getIsTop() {
            return isTop;
        }
    }
}
