/*
 * Single callback that delivers a loaded ArticleBean to the implementing list screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ArticleBean;

public interface IArticleListView {

    void onLoadArticle(ArticleBean article);
}
