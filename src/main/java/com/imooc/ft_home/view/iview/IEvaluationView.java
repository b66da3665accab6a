/*
 * Overloads onLoadBanner so that banners arrive either as one BannerBean or as a list.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.BannerBean;

import java.util.List;

public interface IEvaluationView {

    void onLoadBanner(BannerBean bannerBean);

    void onLoadBanner(List<BannerBean> bannerBeans);
}
