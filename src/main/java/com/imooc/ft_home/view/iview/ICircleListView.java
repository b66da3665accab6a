/*
 * Circle list callbacks: loaded circles, circle info with a flag that tells a load-more apart from
 * a first load, and the id of a joined circle.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;

public interface ICircleListView {

    void onLoadCircle(CircleBean circleBean);

    void onLoadInfo(CircleInfoBean infoBean, boolean isLoadMore);

    void onJoin(long id);
}
