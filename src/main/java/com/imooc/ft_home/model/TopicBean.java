package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /article/api/topic/findMyThumb, GET /lesson/api/course/topic, GET
 * /article/api/topic/findTopic and GET /article/api/topic/findTopic/v2.0.
 */
public class TopicBean {

    private List<SubTopicBean> data;
    private List<SubTopicBean> records;

    public List<SubTopicBean> getData() {
        return data;
    }

    public List<SubTopicBean> getRecords() {
        return records;
    }

    public static class SubTopicBean {

        private int id;
        private String title;
        private String about;
        private String image;
        private int comment;
        private int isTop;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getAbout() {
            return about;
        }

        public String getImage() {
            return image;
        }

        public int getComment() {
            return comment;
        }

        public int getIsTop() {
            return isTop;
        }
    }
}
