/*
 * Drives an article screen. It fetches the article details and its counts, sends likes, and
 * records shares and views, each as its own request. Results go to the IArticleView set in the
 * constructor, and only from onSuccess; none of these methods overrides onError, so a failed
 * request produces no view call. visit sends its request and ignores the response.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.view.iview.IArticleView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 文章
 * */
public class ArticlePresenter {

    /**
     * The single view every callback reports to; fixed after construction.
     */
    private IArticleView iArticleView;

    public ArticlePresenter(IArticleView iArticleView) {
        this.iArticleView = iArticleView;
    }

    /**
     * 文章信息接口
     * */
    public void articleInfo(Context context, int postId) {
        // Details and counts are separate requests; if both are made, their answers may arrive in
        // either order.
        RequestCenter.articleInfo(context, postId, new HCallback<ArticleInfoBean>() {
            @Override
            public void onSuccess(ArticleInfoBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView.onLoadArticle(entity);
            }
        });
    }

    /**
     * 文章点赞，浏览数，答案数
     * */
    public void articleExtend(Context context, int postId) {
        RequestCenter.articleExtend(context, postId, new HCallback<ArticleExtendBean>() {
            @Override
            public void onSuccess(ArticleExtendBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView.onLoadArticleExtend(entity);
            }
        });
    }

    /**
     * 点赞
     * */
    public void thumb(final Context context, int postId, final int thumbType) {
        // thumbType is final so the same value that was sent can be echoed to onthumb; it is taken
        // from this call, not from the response.
        RequestCenter.thumb(context, postId, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int statusCode, String msg, IHttpResult iHttpResult) {
                // Runs for any status code in a delivered response.
                iArticleView.onthumb(thumbType);
            }
        });
    }

    /**
     * 记录每一次分享
     * */
    public void share(Context context, int postId) {
        RequestCenter.share(context, postId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object entity, int statusCode, String msg, IHttpResult iHttpResult) {
                // onshare carries no data; it only marks that the share request got a response.
                iArticleView.onshare();
            }
        });
    }

    /**
     * 记录浏览量
     * */
    public void visit(Context context, int postId) {
        // The empty onSuccess means nothing from this request reaches the view.
        RequestCenter.visit(context, postId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object entity, int statusCode, String msg, IHttpResult iHttpResult) {

            }
        });
    }
}
