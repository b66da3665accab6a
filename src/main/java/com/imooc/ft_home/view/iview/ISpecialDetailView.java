/*
 * Callbacks delivering a LiveBean, a URL string, or a bare failure signal.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.LiveBean;

public interface ISpecialDetailView {
    void onLoadcurrent(LiveBean liveBean);
    void onLoadPostUrl(String url);
    void onFail();
}
