/*
 * Sends a cancel request for a pay order and, on a successful callback, tells the IOrderInfoView
 * given at construction which order was cancelled.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.v3.iview.IOrderInfoView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class OrderInfoPresenter {

    private IOrderInfoView iOrderInfoView;

    public OrderInfoPresenter(IOrderInfoView iOrderInfoView) {
        this.iOrderInfoView = iOrderInfoView;
    }

    /**
     * 取消订单
     *
     * @param context
     * @param payOrderId
     */
    public void cancelOrder(Context context, final String payOrderId) {
        RequestCenter.cancelOrder(context, payOrderId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg, IHttpResult result) {
                // The id passed back is the captured argument, not anything read from the
                // response. The response data and code are ignored, so any onSuccess counts as
                // cancelled.
                iOrderInfoView.onCancel(payOrderId);
            }
        });
    }
}
