/*
 * Read-only profile of the signed-in user with no setters. sex is kept as a String and isEject as
 * an int, and both are returned as stored.
 */
package com.imooc.lib_base.ft_login.model.user;

/**
 * The signed-in user as GET /admin/api/user/{id} returns it.
 */
public class UserBean {

    private long userId;
    private String nickname;
    private String avatarUrl;
    private String phone;
    private String sex;
    private int isEject;

    public long getUserId() {
        return userId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getPhone() {
        return phone;
    }

    public String getSex() {
        return sex;
    }

    public int getIsEject() {
        return isEject;
    }
}
