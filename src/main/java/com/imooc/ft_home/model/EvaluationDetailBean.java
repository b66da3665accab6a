/*
 * Describes one evaluation: summary, audience, total time, three product texts, a reference
 * article, tags, pricing and payment state, and counters. No field has a setter. recentId and
 * isTested are ints kept apart from id, and this code does not link them.
 */
package com.imooc.ft_home.model;

import java.util.ArrayList;

/**
 * Returned by GET /question/api/exam/examdetail/{examId}.
 */
public class EvaluationDetailBean {

    private int id;
    private String name;
    private String image;
    private String summary;
    private String audience;
    private String totalTime;
    private String productOne;
    private String productTwo;
    /**
     * productOne to productThree are three fixed fields, and any that is never set stays null.
     */
    private String productThree;
    private String refArticle;
    /**
     * Declared as ArrayList<Integer> rather than List, so it holds boxed Integers. Unboxing a null
     * element into an int would throw a NullPointerException.
     */
    private ArrayList<Integer> tags;
    private String isCharge;
    private String price;
    private String payStatus;
    /**
     * payStatus and status are strings, unlike the int status in the other beans here, so they are
     * compared with equals and not with ==.
     */
    private String status;
    private int answerNum;
    private int isTested;
    private int recentId;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getSummary() {
        return summary;
    }

    public String getAudience() {
        return audience;
    }

    public String getTotalTime() {
        return totalTime;
    }

    public String getProductOne() {
        return productOne;
    }

    public String getProductTwo() {
        return productTwo;
    }

    public String getProductThree() {
        return productThree;
    }

    public String getRefArticle() {
        return refArticle;
    }

    public ArrayList<Integer> getTags() {
        return tags;
    }

    public String getIsCharge() {
        return isCharge;
    }

    public String getPrice() {
        return price;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public String getStatus() {
        return status;
    }

    public int getAnswerNum() {
        return answerNum;
    }

    public int getIsTested() {
        return isTested;
    }

    public int getRecentId() {
        return recentId;
    }
}
