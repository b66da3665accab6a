/*
 * Single callback that delivers a loaded GongyueBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.GongyueBean;

public interface IGongyueView {

    void onLoadGongyue(GongyueBean gongyueBean);
}
