/*
 * Requests the unread-message count and passes it to the IMeView given at construction, skipping
 * the view when the response holds no number.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.v3.iview.IMeView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class MePresenter {

    private IMeView iMeView;

    public MePresenter(IMeView iMeView) {
        this.iMeView = iMeView;
    }

    /**
     * 未读消息数量
     *
     * @param context
     */
    public void unreadNum1(Context context) {
        RequestCenter.unreadNum1(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer bean, int code, String msg, IHttpResult result) {
                // A null count skips the callback, so the view keeps whatever it last showed. A
                // count of 0 still gets through.
                if (bean != null) {
                    iMeView.onUnreadNum1(bean);
                }
            }
        });
    }
}
