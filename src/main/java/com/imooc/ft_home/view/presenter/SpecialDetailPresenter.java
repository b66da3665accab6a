/*
 * Loads live status and a poster URL for the album detail view, and reports study completion and
 * task progress for a plan. The two load methods pass the payload straight to the view, even when
 * it is null. finished sends its request and ignores the reply. task tells the view only about
 * failure, whether the server answers with a nonzero error or the request ends in onError.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.LiveBean;
import com.imooc.ft_home.view.iview.ISpecialDetailView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 专辑 详情
public class SpecialDetailPresenter {
    private ISpecialDetailView iSpecialDetailView;

    public SpecialDetailPresenter(ISpecialDetailView iSpecialDetailView) {
        this.iSpecialDetailView = iSpecialDetailView;
    }

    // 直播状态
    public void currentSecond(Context context, String columnId) {
        RequestCenter.currentSecond(context, columnId, new HCallback<LiveBean>() {
            @Override
            public void onSuccess(LiveBean data, int error, String msg, IHttpResult orgData) {
                // data goes to the view unchecked, so onLoadcurrent must handle null.
                iSpecialDetailView.onLoadcurrent(data);
            }
        });
    }

    // 获取地址
    public void videoPostUrl(Context context, String contentId) {
        RequestCenter.videoPostUrl(context, contentId, new HCallback<String>() {
            @Override
            public void onSuccess(String data, int error, String msg, IHttpResult orgData) {
                // The URL string is forwarded as is, null included.
                iSpecialDetailView.onLoadPostUrl(data);
            }
        });
    }

    // 完成学习
    public void finished(Context context, String planId) {
        RequestCenter.finished(context, planId, new HCallback<Object>() {
            // The reply is ignored, so the view is never told whether the completion was recorded.
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {

            }
        });
    }

    // 任务，失败时通知界面
    public void task(Context context, String planId, String startTime) {
        RequestCenter.task(context, planId, startTime, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // A response that arrives with a nonzero error counts as failure, the same as a
                // transport error below. A success triggers no view call.
                if (error != 0){
                    iSpecialDetailView.onFail();
                }
            }
            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Called after the base handler, so both failure routes end in the same onFail.
                iSpecialDetailView.onFail();
            }
        });
    }
}
