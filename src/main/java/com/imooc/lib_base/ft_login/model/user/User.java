/*
 * Serializable holder pairing ecode and emsg with a UserContent payload in data.
 */
package com.imooc.lib_base.ft_login.model.user;

import com.imooc.lib_base.BaseModel;

public class User extends BaseModel {

    public int ecode;
    public String emsg;
    public UserContent data;
}
