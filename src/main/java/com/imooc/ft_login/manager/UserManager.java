/*
 * Process-wide holder of the logged-in User, kept in memory only; login state means only that a
 * user has been set, and removeUser clears it.
 */
package com.imooc.ft_login.manager;

import com.imooc.lib_base.ft_login.model.user.User;

public class UserManager {
    private static UserManager userManager;
    private User user = null;

    public static UserManager getInstance(){
        //双重检查锁定的单例
        if(userManager==null){
            synchronized (UserManager.class){
                if(userManager==null){
                    userManager = new UserManager();
                }
            }
        }
        return userManager;
    }

    /**
     * Passing null here has the same effect as removeUser.
     */
    public void setUser(User user){
        this.user=user;
    }

    public boolean hasLogined(){
        return user!=null;
    }

    public User getUser(){
        return user;
    }

    public void removeUser(){
        user=null;
    }
}
