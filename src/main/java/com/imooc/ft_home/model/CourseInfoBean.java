/*
 * Describes a course page: title, description and cover, a teacher with three description lines, a
 * status, a view count and a list of UserInfo entries that each carry only an avatarUrl. status is
 * the only field with a setter, so a screen can change it in place.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /lesson/api/course/courseDesc/{courseId}.
 */
public class CourseInfoBean {

    private String title;
    private String description;
    private String imgUrl;
    private String teacherName;
    private String teacherImgUrl;
    private String teacherDesc1;
    private String teacherDesc2;
    /**
     * The three teacher descriptions are fixed fields, not a list, so each has its own getter.
     */
    private String teacherDesc3;
    private int status;
    private int view1;
    /**
     * The list stays null until it is set, so callers check it before iterating.
     */
    private List<UserInfo> userInfo;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherImgUrl() {
        return teacherImgUrl;
    }

    public String getTeacherDesc1() {
        return teacherDesc1;
    }

    public String getTeacherDesc2() {
        return teacherDesc2;
    }

    public String getTeacherDesc3() {
        return teacherDesc3;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getView1() {
        return view1;
    }

    public List<UserInfo> getUserInfo() {
        return userInfo;
    }

    public static class UserInfo {

        private String avatarUrl;

        public String getAvatarUrl() {
            return avatarUrl;
        }
    }
}
