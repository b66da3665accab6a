/*
 * Single callback that delivers a loaded GongyueBean to a list screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.GongyueBean;

public interface IGongyueListView {

    void onLoadGongyue(GongyueBean gongyueBean);
}
