package com.imooc.ft_home.model;

/**
 * Returned by GET /article/api/topic/findTopicExtendById.
 */
public class TopicExtendBean {

    private int comment;

    public int getComment() {
        return comment;
    }

    public void setComment(int comment) {
        this.comment = comment;
    }
}
