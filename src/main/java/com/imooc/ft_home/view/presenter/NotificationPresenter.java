/*
 * Fetches notification pages and marks notifications read through RequestCenter, handing results
 * to the INotificationView given at construction. Each request is asynchronous and reports back
 * through an HCallback. msgList answers the view on both success and error, so a failed load still
 * reaches the view.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.NotificationBean;
import com.imooc.ft_home.view.iview.INotificationView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class NotificationPresenter {
    private INotificationView iNotificationView;

    public NotificationPresenter(INotificationView iNotificationView) {
        this.iNotificationView = iNotificationView;
    }

    /**
     * readStatus and index are forwarded unchanged, followed by a fixed 10. After a failure the
     * view receives null, so onLoadNotification must accept null as a failed page.
     */
    public void msgList(Context context, String readStatus, int index) {
        RequestCenter.msgList(context, readStatus, index, 10, new HCallback<NotificationBean>() {
            @Override
            public void onSuccess(NotificationBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iNotificationView.onLoadNotification(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iNotificationView.onLoadNotification(null);
            }
        });
    }

    public void read1(Context context) {
        RequestCenter.read1(context, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {

            }
        });
    }
}
