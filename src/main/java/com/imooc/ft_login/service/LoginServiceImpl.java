/*
 * Implements the shared login service contract and registers it under an ARouter route path, so
 * callers can fetch it by that path. It keeps no state of its own. Navigation methods open
 * login-module activities, user and token queries are handed to the UserManager and TokenManager
 * singletons, and flags or small values are read and written through SpUtils under fixed keys.
 * Because SpUtils returns defaults for missing keys, a flag or value that was never set reads as
 * false, 0 or an empty string.
 */
package com.imooc.ft_login.service;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.ft_login.AddChildActivity;
import com.imooc.ft_login.ChildrenActivity;
import com.imooc.ft_login.LoginActivityNew;
import com.imooc.ft_login.RegisterActivity;
import com.imooc.ft_login.SignOutActivity;
import com.imooc.ft_login.manager.TokenManager;
import com.imooc.ft_login.manager.UserManager;
import com.imooc.ft_login.utils.SpUtils;
import com.imooc.ft_login.utils.Utils;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_base.ft_login.model.user.User;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.LoginService;

/**
 * Lookups must use exactly this path string to reach this implementation.
 */
@Route(path = "/login/login_service")
public class LoginServiceImpl implements LoginService {

    @Override
    public User getUserInfo() {
        // Served by UserManager, while getUserBean and removeUserBean go through TokenManager, so
        // clearing one does not go through the other.
        return UserManager.getInstance().getUser();
    }

    @Override
    public void removeUser() {
        UserManager.getInstance().removeUser();
    }

    @Override
    public boolean hasLogin(Context context) {
        return TokenManager.getInstance().hasLogined(context);
    }

    @Override
    public void login(Context context) {
        //启动登录页
        LoginActivityNew.start(context);
    }

    @Override
    public void signOut(Context context) {
        SignOutActivity.start(context);
    }

    @Override
    public void init(Context context) {
        // Only logs the call; no setup happens here.
        Log.i(LoginServiceImpl.class.getSimpleName(), "init()");
    }

    @Override
    public void register(Context context, boolean isOnBoard) {
        RegisterActivity.start(context, isOnBoard);
    }

    @Override
    public void children(Context context) {
        ChildrenActivity.start(context);
    }

    @Override
    public void addChild(Context context, boolean animalStart) {
        AddChildActivity.start(context, animalStart);
    }

    @Override
    public TokenBean getTokenBean(Context context) {
        return TokenManager.getInstance().getTokenBean(context);
    }

    @Override
    public void removeToken(Context context) {
        TokenManager.getInstance().removeTokenBean(context);
    }

    @Override
    public String getAccess_token(Context context) {
        return TokenManager.getInstance().getAccess_token(context);
    }

    @Override
    public long getUser_id(Context context) {
        return TokenManager.getInstance().getUser_id(context);
    }

    @Override
    public UserBean getUserBean() {
        return TokenManager.getInstance().getUserBean();
    }

    @Override
    public void removeUserBean() {
        TokenManager.getInstance().removeUserBean();
    }

    @Override
    public void getUser(Context context) {
        // Returns nothing; whatever TokenManager fetches is handled inside it, not handed back
        // here.
        TokenManager.getInstance().getUser(context);
    }

    @Override
    public boolean hasOpen(Context context) {
        // Compares the stored version with the current version code. A missing key reads as 0, so
        // on a fresh install this is false. For example, stored 5 and current 6 gives false until
        // setHasOpen stores 6.
        int versionCode = Utils.getVersionCode(context);
        int version = SpUtils.getInt(context, "version");
        return version == versionCode;
    }

    @Override
    public void setHasOpen(Context context) {
        // After this, hasOpen stays true until the app's version code changes.
        SpUtils.put(context, "version", Utils.getVersionCode(context));
    }

    @Override
    public String getSkip(Context context) {
        // Returns an empty string when no skip value was ever stored.
        return SpUtils.getString(context, "skip");
    }

    @Override
    public void setSkip(Context context, String skip) {
        SpUtils.put(context, "skip", skip);
    }

    @Override
    public int getGrade(Context context) {
        // Reads as 0 when no grade was stored, which is indistinguishable from a stored 0.
        return SpUtils.getInt(context, "grade");
    }

    @Override
    public void setGrade(Context context, int grade) {
        SpUtils.put(context, "grade", grade);
    }

    @Override
    public boolean hasBind(Context context) {
        // False until setHasBind runs; nothing here sets it back to false.
        return SpUtils.getBoolean(context, "bind");
    }

    @Override
    public void setHasBind(Context context) {
        SpUtils.put(context, "bind", true);
    }

    @Override
    public boolean hasGuide(Context context) {
        return SpUtils.getBoolean(context, "guide");
    }

    @Override
    public void setHasGuide(Context context) {
        SpUtils.put(context, "guide", true);
    }

    @Override
    public String getHistory(Context context) {
        return SpUtils.getString(context, "history");
    }

    @Override
    public void setHistory(Context context, String history) {
        SpUtils.put(context, "history", history);
    }

    @Override
    public boolean isNotFirst(Context context) {
        // False on first run because the boolean default is false; it becomes true once
        // setNotFirst is called.
        return SpUtils.getBoolean(context, "first");
    }

    @Override
    public void setNotFirst(Context context) {
        SpUtils.put(context, "first", true);
    }
}
