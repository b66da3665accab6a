/*
 * Payment screen callbacks: a single SubOrderBean, a string for onAliPay, a WxPayBean for onWxPay,
 * and a list of ChildBean.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.OrderBean;
import com.imooc.ft_home.model.WxPayBean;

import java.util.List;

public interface IPayView {

    void onLoadOrder(OrderBean.SubOrderBean subOrderBean);

    void onAliPay(String string);

    void onWxPay(WxPayBean wxPayBean);
    void onLoadChildren(List<ChildBean> childBeans);
}
