/*
 * Fetches one page of articles from one of three lists (liked by the user, visited by the user, or
 * newest) and feeds it to a single IArticleListView. All three methods have the same shape. The
 * page number goes out with a fixed 10, the bean goes to onLoadArticle whatever the status code,
 * and a request error passes null instead. Every list lands in the same view callback, so the
 * result does not say which list it came from; the caller has to know which method it invoked.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ArticleBean;
import com.imooc.ft_home.view.iview.IArticleListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 动态列表
 * */
public class ArticleListPresenter {

    /**
     * Shared receiver for all three lists; set once in the constructor.
     */
    private IArticleListView iArticleListView;

    public ArticleListPresenter(IArticleListView iArticleListView) {
        this.iArticleListView = iArticleListView;
    }

    /**
     * 我赞过的文章
     * */
    public void likeList(Context context, int page) {
        // Liked list; the status code is not checked on success.
        RequestCenter.likeList(context, page, 10, new HCallback<ArticleBean>() {
            @Override
            public void onSuccess(ArticleBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleListView.onLoadArticle(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // null signals a failed load to the view.
                iArticleListView.onLoadArticle(null);
            }
        });
    }

    /**
     * 我浏览过的文章
     * */
    public void visitList(Context context, int page) {
        // Visited list; same callbacks as likeList, so either can feed the same screen.
        RequestCenter.visitList(context, page, 10, new HCallback<ArticleBean>() {
            @Override
            public void onSuccess(ArticleBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleListView.onLoadArticle(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleListView.onLoadArticle(null);
            }
        });
    }

    /**
     * 最新文章接口
     * */
    public void newArticle(Context context, int page) {
        // Newest list, with the same null-on-error contract as the other two.
        RequestCenter.newArticle(context, page, 10, new HCallback<ArticleBean>() {
            @Override
            public void onSuccess(ArticleBean entity, int statusCode, String msg, IHttpResult result) {
                iArticleListView.onLoadArticle(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleListView.onLoadArticle(null);
            }
        });
    }
}
