/*
 * Article screen callbacks for the article info, its extended data, a thumb at a list position,
 * and a share.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;

public interface IArticleView {
    void onLoadArticle(ArticleInfoBean article);
    void onLoadArticleExtend(ArticleExtendBean articleExtend);
    void onthumb(int position);
    void onshare();
}
