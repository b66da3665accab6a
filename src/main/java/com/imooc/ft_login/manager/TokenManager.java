/*
 * Holds the signed-in token in a process-wide singleton, caching it in memory and persisting it as
 * JSON under the "token" key through SpUtils. Reads go through getTokenBean, which restores the
 * cached bean from storage on first use, so hasLogined, getAccess_token and getUser_id all trigger
 * that restore. getUser uses the stored user id to fetch the profile, keeps the profile in memory
 * only, and posts it as a UserEvent on the default EventBus.
 */
package com.imooc.ft_login.manager;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.imooc.ft_login.api.RequestCenter;
import com.imooc.ft_login.utils.SpUtils;
import com.imooc.lib_base.ft_login.model.UserEvent;
import com.imooc.lib_base.ft_login.model.user.TokenBean;
import com.imooc.lib_base.ft_login.model.user.UserBean;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import org.greenrobot.eventbus.EventBus;

public class TokenManager {
    private static TokenManager tokenManager;
    private TokenBean tokenBean = null;
    private UserBean userBean = null;

    public static TokenManager getInstance(){
        if(tokenManager==null){
            synchronized (TokenManager.class){
                if(tokenManager==null){
                    tokenManager=new TokenManager();
                }
            }
        }
        return tokenManager;
    }

    public boolean hasLogined(Context context){
        return getTokenBean(context)!=null;
    }

    /**
     * Storage is read only while the cache is null; a missing or empty string leaves it null, so
     * every later call tries the read again.
     */
    public TokenBean getTokenBean(Context context){
        if(tokenBean==null){
            String tokenStr=SpUtils.getString(context,"token");
            if(!TextUtils.isEmpty(tokenStr)){
                tokenBean=new Gson().fromJson(tokenStr,TokenBean.class);
            }
        }
        return tokenBean;
    }


    /**
     * A null bean is treated as a logout and clears both the memory copy and the stored copy.
     */
    public void setTokenBean(Context context,TokenBean tokenBean){
        if(tokenBean!=null){
            this.tokenBean=tokenBean;
            SpUtils.put(context,"token",new Gson().toJson(tokenBean));
        }else{
            removeTokenBean(context);
        }
    }

    public void removeTokenBean(Context context){
        tokenBean=null;
        SpUtils.remove(context,"token");
    }

    public String getAccess_token(Context context){
        // Returns an empty string when there is no token; tokenBean is filled by the getTokenBean
        // call before it is dereferenced.
        return getTokenBean(context)==null?"":tokenBean.getAccess_token();
    }

    public long getUser_id(Context context){
        // 0 means no user is signed in; getUser relies on this value to skip its request.
        return getTokenBean(context)==null?0:tokenBean.getUser_id();
    }

    /**
     * The profile exists in memory only and is not restored from storage, so it is null until
     * getUser succeeds or setUserBean is called.
     */
    public UserBean getUserBean() {
        return userBean;
    }

    public void setUserBean(UserBean userBean) {
        this.userBean = userBean;
    }

    public void removeUserBean(){
        this.userBean = null;
    }

    public void getUser(Context context){
        long userId=getUser_id(context);
        if(userId!=0){
            RequestCenter.getUserInfo(context, userId, new HCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean data, int ecode, String emsg, IHttpResult result) {
                    // A null profile leaves the previous userBean in place and posts no event.
                    if(data!=null){
                        userBean=data;
                        UserEvent userEvent = new UserEvent();
                        userEvent.userBean = data;
                        EventBus.getDefault().post(userEvent);
                    }
                }
            });
        }
    }
}
