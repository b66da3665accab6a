/*
 * Callbacks for a CategoryBean, banners as either a list or a single BannerBean through overloads,
 * and a time string.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CategoryBean;

import java.util.List;

public interface ITeachView {
    void onLoadCategory(CategoryBean category);
    void onLoadBanner(List<BannerBean> banner);
    void updateTime(String millis);
    void onLoadBanner(BannerBean bannerBean);
}
