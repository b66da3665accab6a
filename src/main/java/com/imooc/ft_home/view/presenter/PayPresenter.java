/*
 * Loads an order, pays it with a chosen child, requests Alipay or WeChat Pay data by order number
 * and lists the user's children, passing each result to the IPayView. Every call goes through
 * RequestCenter asynchronously. None overrides onError, so the view hears nothing when a request
 * fails. order and payWithChild both deliver an OrderBean.SubOrderBean to the same onLoadOrder, so
 * the view refreshes the same way from either.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.model.WxPayBean;
import com.imooc.ft_home.view.iview.IPayView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class PayPresenter {
    private IPayView iPayView;

    public PayPresenter(IPayView iPayView) {
        this.iPayView = iPayView;
    }

    public void order(Context context, String orderId) {
        RequestCenter.order(context, orderId, new HCallback<OrderBean.SubOrderBean>() {
            @Override
            public void onSuccess(OrderBean.SubOrderBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iPayView.onLoadOrder(response);
            }
        });
    }

    /**
     * The updated order goes to the view first. When errCode is 1, the server's errMsg is then
     * also shown as a short centered toast, built on the application context rather than the
     * passed Context.
     */
    public void payWithChild(Context context, String orderId, long usedChildId) {
        RequestCenter.payWithChild(context, orderId, usedChildId, new HCallback<OrderBean.SubOrderBean>() {
            @Override
            public void onSuccess(OrderBean.SubOrderBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iPayView.onLoadOrder(response);
                if (errCode == 1) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                    toast.setText(errMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * This call is keyed by orderNo, whereas order and payWithChild take an orderId. The response
     * string goes to onAliPay unchanged.
     */
    public void aliPay(Context context, String orderNo) {
        RequestCenter.aliPay(context, orderNo, new HCallback<String>() {
            @Override
            public void onSuccess(String response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iPayView.onAliPay(response);
            }
        });
    }

    public void wxPay(Context context, String orderNo) {
        RequestCenter.wxPay(context, orderNo, new HCallback<WxPayBean>() {
            @Override
            public void onSuccess(WxPayBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iPayView.onWxPay(response);
            }
        });
    }

    public void userchild(Context context) {
        RequestCenter.userchild(context, new HCallback<List<ChildBean>>() {
            @Override
            public void onSuccess(List<ChildBean> response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iPayView.onLoadChildren(response);
            }
        });
    }
}
