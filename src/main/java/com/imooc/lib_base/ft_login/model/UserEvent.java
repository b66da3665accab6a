/*
 * Plain holder carrying one UserBean reference, which stays null until assigned.
 */
package com.imooc.lib_base.ft_login.model;

import com.imooc.lib_base.ft_login.model.user.UserBean;

public class UserEvent {
    public UserBean userBean;
}
