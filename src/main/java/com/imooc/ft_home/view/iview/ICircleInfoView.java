/*
 * Delivers a loaded CircleInfoBean together with the list position it belongs to.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CircleInfoBean;

public interface ICircleInfoView {

    void onLoadInfo(CircleInfoBean infoBean, int position);
}
