/*
 * Issues the article screen's network requests through RequestCenter and forwards each result to
 * the IArticleViewV3 passed to the constructor. Each method makes one asynchronous call, and the
 * view is the only shared state. Only articleInfo, queryOneComment1 and finished1 react to
 * onError: the first two pass null to the view, and finished1 reports onFail. addOneComment1 and
 * articlePostUrl show centred toasts built from the application context.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.model.RecommendBean;
import com.imooc.ft_home.v3.iview.IArticleViewV3;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class ArticlePresenterV3 {
    private IArticleViewV3 iArticleViewV3;

    public ArticlePresenterV3(IArticleViewV3 iArticleViewV3) {
        this.iArticleViewV3 = iArticleViewV3;
    }

    public void articleInfo(final Context context, int id) {
        RequestCenter.articleInfo(context, id, new HCallback<ArticleInfoBean>() {
            @Override
            public void onSuccess(ArticleInfoBean articleInfoBean, int code, String msg, IHttpResult httpResult) {
                // Errors reach the view as onLoadArticle(null), so the view must accept a null
                // article.
                iArticleViewV3.onLoadArticle(articleInfoBean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleViewV3.onLoadArticle(null);
            }
        });
    }

    public void articleExtend(final Context context, int id) {
        RequestCenter.articleExtend(context, id, new HCallback<ArticleExtendBean>() {
            @Override
            public void onSuccess(ArticleExtendBean articleExtendBean, int code, String msg, IHttpResult httpResult) {
                // Unlike articleInfo, a failed request here produces no view call.
                iArticleViewV3.onLoadArticleExtend(articleExtendBean);
            }
        });
    }

    public void thumb(final Context context, int articleId, final int thumbType) {
        RequestCenter.thumb(context, articleId, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {
                // Echoes the requested thumbType, not a value from the response, so the view
                // learns which thumb action succeeded.
                iArticleViewV3.onthumb(thumbType);
            }
        });
    }

    public void share(final Context context, int articleId) {
        RequestCenter.share(context, articleId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {
                iArticleViewV3.onshare();
            }
        });
    }

    public void visit(final Context context, int articleId) {
        RequestCenter.visit(context, articleId, new HCallback<Object>() {
            // A successful response is ignored, and failures are not handled here.
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {

            }
        });
    }

    public void addOneComment1(final Context context, String type, int source_id, String content, String pid, String reply_user_id) {
        RequestCenter.addOneComment1(context, type, source_id, content, pid, reply_user_id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {
                // Code 0 counts as published: a fixed success toast is shown, then onComment is
                // called. Any other code toasts the server's msg and leaves the view untouched.
                if (code == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iArticleViewV3.onComment();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    public void like1(Context context, final int id, final int likeStatus) {
        RequestCenter.like1(context, id, likeStatus, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {
                // Forwards the id and status the caller sent, not values taken from the response.
                iArticleViewV3.onLike(id, likeStatus);
            }
        });
    }

    public void queryOneComment1(Context context, String type, int sourceId) {
        // Passes 2 and 1 in the positions where CommentPresenter passes its findType and page, and
        // 3 where CommentPresenter passes 10.
        RequestCenter.queryOneComment1(context, type, sourceId, 2, 1, 3, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean, int code, String msg, IHttpResult httpResult) {
                iArticleViewV3.onLoadComment(commentBean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleViewV3.onLoadComment(null);
            }
        });
    }

    public void findCount(Context context, String type, int sourceId) {
        RequestCenter.findCount(context, type, sourceId, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer, int code, String msg, IHttpResult httpResult) {
                // A null count is dropped, so onLoadCount only receives a real number.
                if (integer != null) {
                    iArticleViewV3.onLoadCount(integer);
                }
            }
        });
    }

    public void articlePostUrl(final Context context, int id) {
        RequestCenter.articlePostUrl(context, id, new HCallback<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean qrcodeBean, int code, String msg, IHttpResult httpResult) {
                // The qrcode bean is forwarded whatever the code. Code 1 also shows the server
                // message as a toast.
                iArticleViewV3.onLoadQrcode(qrcodeBean);
                if (code == 1) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    public void finished1(final Context context, int sourceId) {
        RequestCenter.finished1(context, sourceId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {
                // Only a nonzero code or an onError call reaches onFail. Success with code 0 tells
                // the view nothing.
                if (code != 0) {
                    iArticleViewV3.onFail();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleViewV3.onFail();
            }
        });
    }

    public void recommend(Context context, int targetId) {
        RequestCenter.recommend(context, targetId, new HCallback<List<RecommendBean>>() {
            @Override
            public void onSuccess(List<RecommendBean> recommendBeans, int code, String msg, IHttpResult httpResult) {
                // The recommendation list is passed on as received, and errors produce no call.
                iArticleViewV3.onLoadRecommend(recommendBeans);
            }
        });
    }
}
