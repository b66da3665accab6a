/*
 * Marks a plan as read through RequestCenter.read; the reply is ignored and IMyQaView is never
 * called.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IMyQaView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class MyQaPresenter {

    private IMyQaView iMyQaView;

    public MyQaPresenter(IMyQaView iMyQaView) {
        this.iMyQaView = iMyQaView;
    }

    /**
     * The success body is empty, so the caller gets no confirmation; errors get only HCallback's
     * default handling.
     */
    public void read(Context context, long planId) {
        RequestCenter.read(context, planId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {

            }
        });
    }
}
