/*
 * Declares callbacks for home data. Banners can arrive as a single bean or as a list; articles and
 * circles arrive as lists. A toGather action is also declared.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.model.BannerBean;
import com.imooc.ft_home.model.CircleBean;

import java.util.List;

public interface IHomeViewV3 {
    void onLoadBanner(BannerBean bean);
    void onLoadBanner(List<BannerBean> list);
    void onLoadArticle(List<ArticleBean.SubArticleBean> list);
    void onLoadCircle(List<CircleBean.SubCircleBean> list);
    void toGather();
}
