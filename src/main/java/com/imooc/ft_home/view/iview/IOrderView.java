/*
 * Callbacks for a loaded OrderBean and for an order cancelled by its string id.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.OrderBean;

public interface IOrderView {

    void onLoadOrder(OrderBean orderBean);

    void onCancel(String orderId);
}
