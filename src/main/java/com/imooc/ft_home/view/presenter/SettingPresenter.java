/*
 * Asks the server through RequestCenter for two unread-message counts and a config bean, and hands
 * each result to the ISettingView given at construction. The view is called only from inside each
 * HCallback, never directly by the public methods, so results reach it in whatever order the
 * responses come back.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.GongyueConfigBean;
import com.imooc.ft_home.view.iview.ISettingView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 设置
public class SettingPresenter {
    /**
     * Set once by the constructor and not checked for null; every callback in this class writes to
     * it.
     */
    private ISettingView iSettingView;

    public SettingPresenter(ISettingView iSettingView) {
        this.iSettingView = iSettingView;
    }

    // 获取未读消息数量
    public void unreadNum(Context context, long timeline) {
        RequestCenter.unreadNum(context, timeline, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, int error, String msg, IHttpResult orgData) {
                // A null count skips the view call, so the view keeps whatever it last showed;
                // unreadNum1 below follows the same rule.
                if (data != null) {
                    iSettingView.onUnreadNum(data);
                }
            }
        });
    }

    // 获取未读消息数量
    public void unreadNum1(Context context) {
        RequestCenter.unreadNum1(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, int error, String msg, IHttpResult orgData) {
                if (data != null) {
                    iSettingView.onUnreadNum1(data);
                }
            }
        });
    }

    // 设置
    public void gongyueConfig(Context context) {
        RequestCenter.gongyueConfig(context, new HCallback<GongyueConfigBean>() {
            @Override
            public void onSuccess(GongyueConfigBean data, int error, String msg, IHttpResult orgData) {
                // Unlike the two count methods, the bean is passed on even when it is null, so
                // onLoadConfig must cope with null.
                iSettingView.onLoadConfig(data);
            }
        });
    }
}
