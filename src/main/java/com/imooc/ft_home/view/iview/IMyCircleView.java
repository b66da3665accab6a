/*
 * Circle callbacks: loaded circles, circle info flagged as a load-more or a first load, and the id
 * of a removed circle.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;

public interface IMyCircleView {

    void onLoadCircle(CircleBean circleBean);

    void onLoadInfo(CircleInfoBean infoBean, boolean isLoadMore);

    void onRemove(long id);
}
