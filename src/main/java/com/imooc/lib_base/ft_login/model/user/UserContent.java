/*
 * Serializable holder of user profile strings; every field is public and starts null.
 */
package com.imooc.lib_base.ft_login.model.user;

import com.imooc.lib_base.BaseModel;

public class UserContent extends BaseModel {

    public String tick;

    public String mobile;
    public String name;
    public String userId;
    public String photoUrl;
    public String platform;
}
