/*
 * Callbacks for a loaded code string and for a join, which carries the resulting status list.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CircleInfoBean;

import java.util.List;

public interface ICircleDetailView {

    void onLoadCode(String code);

    void onJoin(List<CircleInfoBean.StatusBean> status);
}
