/*
 * Loads a circle's details and passes them to ICircleInfoView together with a count read from the
 * raw result.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.ICircleInfoView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 详情
 * */
public class CircleInfoPresenter {

    private ICircleInfoView iCircleInfoView;

    public CircleInfoPresenter(ICircleInfoView iCircleInfoView) {
        this.iCircleInfoView = iCircleInfoView;
    }

    /**
     * 组织详情接口
     * */
    public void planInfo(Context context, long planId) {
        // Only success is handled; a request error produces no view call.
        RequestCenter.planInfo(context, planId, new HCallback<CircleInfoBean>() {
            @Override
            public void onSuccess(CircleInfoBean entity, int statusCode, String msg, IHttpResult result) {
                // The count defaults to 0 and is replaced by result.getResNum() only when a result
                // object is present. For example, a null result gives onLoadInfo(entity, 0).
                int count = 0;
                if (result != null) {
                    count = result.getResNum();
                }
                iCircleInfoView.onLoadInfo(entity, count);
            }
        });
    }
}
