/*
 * Loads order pages and cancels orders through RequestCenter, reporting to the IOrderView passed
 * in. orderList sends the view null on error, so a failed load is still answered. cancelOrder
 * notifies the view only on success, echoing back the id it was given.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.view.iview.IOrderView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class OrderPresenter {
    private IOrderView iOrderView;

    public OrderPresenter(IOrderView iOrderView) {
        this.iOrderView = iOrderView;
    }

    public void orderList(Context context, int index) {
        RequestCenter.orderList(context, index, 10, new HCallback<OrderBean>() {
            @Override
            public void onSuccess(OrderBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iOrderView.onLoadOrder(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iOrderView.onLoadOrder(null);
            }
        });
    }

    /**
     * The view receives the id captured from the argument, not anything from the response, so it
     * can act on that entry without reading the reply.
     */
    public void cancelOrder(Context context, String id) {
        RequestCenter.cancelOrder(context, id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iOrderView.onCancel(id);
            }
        });
    }
}
