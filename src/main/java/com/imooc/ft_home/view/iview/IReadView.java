/*
 * Callbacks for a CategoryBean, banners delivered as one bean or as a list, and a times string
 * passed to updateTime.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CategoryBean;

import java.util.List;

public interface IReadView {

    void onLoadCategory(CategoryBean categoryBean);

    void onLoadBanner(BannerBean bannerBean);
    void onLoadBanner(List<BannerBean> bannerBeans);
    void updateTime(String times);
}
