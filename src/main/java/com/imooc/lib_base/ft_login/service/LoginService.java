/*
 * Declares login and user-state operations as an ARouter IProvider for lookup through the router.
 * Most methods take a Context, but getUserInfo, getUserBean, removeUser and removeUserBean do not.
 * Stored values come in setter and getter pairs, such as grade, skip and history, alongside
 * actions like login, register and signOut.
 */
package com.imooc.lib_base.ft_login.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_base.ft_login.model.user.User;
import com.imooc.lib_base.ft_login.model.user.UserBean;

public interface LoginService extends IProvider {

    boolean isNotFirst(Context context);

    void setNotFirst(Context context);

    String getAccess_token(Context context);

    long getUser_id(Context context);

    void removeToken(Context context);

    void addChild(Context context, boolean show);

    void children(Context context);

    User getUserInfo();

    String getHistory(Context context);

    int getGrade(Context context);

    void setSkip(Context context, String skip);

    String getSkip(Context context);

    void setGrade(Context context, int grade);

    /**
     * Like setNotFirst, setHasOpen and setHasBind, this setter takes no value, so callers can
     * raise the flag through this interface but cannot clear it.
     */
    void setHasGuide(Context context);

    boolean hasGuide(Context context);

    void setHistory(Context context, String history);

    void setHasOpen(Context context);

    boolean hasOpen(Context context);

    void setHasBind(Context context);

    boolean hasBind(Context context);

    void getUser(Context context);

    void login(Context context);

    void register(Context context, boolean needLogin);

    void signOut(Context context);

    boolean hasLogin(Context context);

    TokenBean getTokenBean(Context context);

    void removeUser();

    UserBean getUserBean();

    void removeUserBean();
}
