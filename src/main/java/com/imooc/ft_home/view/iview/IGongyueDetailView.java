/*
 * Callbacks for a loaded SubGongyueBean, a completion at a position, and a post URL.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.GongyueBean;

public interface IGongyueDetailView {

    void onLoadDetail(GongyueBean.SubGongyueBean subGongyueBean);

    void onComplete(int position);

    void onLoadPostUrl(String url);
}
