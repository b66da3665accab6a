/*
 * Drives a personal plan screen: it pages a user's plans ten at a time, removes a plan by id, and
 * loads one plan's details. Results go to IMyCircleView. A failed page load delivers null. A
 * removal echoes back the planId that was requested. The detail load carries the caller's
 * isInDiary flag through unchanged.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.IMyCircleView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class MyCirclePresenter {

    private IMyCircleView iMyCircleView;

    public MyCirclePresenter(IMyCircleView iMyCircleView) {
        this.iMyCircleView = iMyCircleView;
    }

    public void plan(final Context context, String userId, int page) {
        // Ten plans per page; an error ends in onLoadCircle(null) so the view can handle an empty
        // result.
        RequestCenter.plan(context, userId, page, 10, new HCallback<CircleBean>() {
            @Override
            public void onSuccess(CircleBean bean, int code, String msg, IHttpResult result) {
                iMyCircleView.onLoadCircle(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iMyCircleView.onLoadCircle(null);
            }
        });
    }

    /**
     * planId is final so the callback can hand it back to the view, which can then drop that entry
     * without reading the response body.
     */
    public void removePlan(final Context context, final long planId) {
        RequestCenter.removePlan(context, planId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                String message = "加入成功";
                Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
                toast.setText("删除成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                iMyCircleView.onRemove(planId);
            }
        });
    }

    /**
     * isInDiary is not sent to the server; it is captured and returned with the bean so the view
     * knows which context asked.
     */
    public void planInfo(final Context context, long planId, final boolean isInDiary) {
        RequestCenter.planInfo(context, planId, new HCallback<CircleInfoBean>() {
            @Override
            public void onSuccess(CircleInfoBean bean, int code, String msg, IHttpResult result) {
                iMyCircleView.onLoadInfo(bean, isInDiary);
            }
        });
    }
}
