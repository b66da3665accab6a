/*
 * Lazily built process-wide singleton that looks up the login provider through ARouter once and
 * forwards each call to it. Besides sign-in, registration and sign-out, it relays the child
 * screens, the cached user and token, the stored grade and history, and four flags whose setters
 * take no value (guide, open, first run, bind). hsaLogin is the only method that adds logic of its
 * own. Every other method is a single forwarding call.
 */
package com.imooc.lib_base.ft_login.service.impl;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_base.ft_login.service.LoginService;

/**
 * Process-wide facade that forwards login calls to the provider ARouter injects.
 */
public class LoginImpl {

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner one stops two threads that both saw null from each building one.
     */
    private static LoginImpl mLoginImpl;

    public static LoginImpl getInstance() {
        if (mLoginImpl == null) {
            synchronized (LoginImpl.class) {
                if (mLoginImpl == null) {
                    mLoginImpl = new LoginImpl();
                }
            }
        }
        return mLoginImpl;
    }

    protected LoginService mLoginService;

    /**
     * Private, so instances come only from getInstance and the ARouter lookup runs once for the
     * shared instance.
     */
    private LoginImpl() {
        // The provider registered under this route; the path must equal its @Route.
        mLoginService = (LoginService) ARouter.getInstance().build("/login/login_service").navigation();
    }

    /**
     * True when a token is stored; otherwise opens the login screen when jumpToLogin is set.
     */
    public boolean hsaLogin(Context context, boolean jumpToLogin) {
        // Read once and reused as the return value, so the caller gets the state from before any
        // login screen opens. A sign-in completed on that screen does not change what this call
        // returns.
        boolean hasLogin = mLoginService.hasLogin(context);
        // Example: logged out with jumpToLogin true opens the login screen and returns false;
        // logged out with jumpToLogin false just returns false.
        if (!hasLogin && jumpToLogin) {
            mLoginService.login(context);
        }
        return hasLogin;
    }

    public void login(Context context) {
        mLoginService.login(context);
    }

    public void register(Context context, boolean needLogin) {
        mLoginService.register(context, needLogin);
    }

    public void signOut(Context context) {
        mLoginService.signOut(context);
    }

    public void children(Context context) {
        mLoginService.children(context);
    }

    public void addChild(Context context, boolean show) {
        mLoginService.addChild(context, show);
    }

    public UserBean getUserBean() {
        return mLoginService.getUserBean();
    }

    public void getUser(Context context) {
        mLoginService.getUser(context);
    }

    public void removeUserBean() {
        mLoginService.removeUserBean();
    }

    /**
     * Forwards to the provider's removeToken; the two names differ.
     */
    public void removeTokenBean(Context context) {
        mLoginService.removeToken(context);
    }

    public String getAccess_token(Context context) {
        return mLoginService.getAccess_token(context);
    }

    public long getUser_id(Context context) {
        return mLoginService.getUser_id(context);
    }

    public int getGrade(Context context) {
        return mLoginService.getGrade(context);
    }

    public void setGrade(Context context, int grade) {
        mLoginService.setGrade(context, grade);
    }

    public String getHistory(Context context) {
        return mLoginService.getHistory(context);
    }

    public void setHistory(Context context, String history) {
        mLoginService.setHistory(context, history);
    }

    public boolean hasGuide(Context context) {
        return mLoginService.hasGuide(context);
    }

    public void setHasGuide(Context context) {
        mLoginService.setHasGuide(context);
    }

    public boolean hasOpen(Context context) {
        return mLoginService.hasOpen(context);
    }

    public void setHasOpen(Context context) {
        mLoginService.setHasOpen(context);
    }

    public boolean isNotFirst(Context context) {
        return mLoginService.isNotFirst(context);
    }

    public void setNotFirst(Context context) {
        mLoginService.setNotFirst(context);
    }

    public void setHasBind(Context context) {
        mLoginService.setHasBind(context);
    }
}
