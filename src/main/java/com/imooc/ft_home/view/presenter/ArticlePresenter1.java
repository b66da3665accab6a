/*
 * Serves an article page that also has comments and tasks. It loads the article and its counts,
 * sends likes for the article and for single items, and records shares and views. It also posts
 * and pages comments, reads the comment count, fetches the share QrcodeBean, and reports task
 * completion and tracking. Each method makes one RequestCenter request and turns the answer into a
 * call on the IArticleView1 given to the constructor. Status checks differ: comment posting treats
 * 0 as success, task treats anything but 0 as failure, articlePostUrl shows the message on status
 * 1, and the other handlers ignore the status. Only articleInfo, queryOneComment1 and task also
 * handle request errors.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ArticleExtendBean;
import com.imooc.ft_home.model.ArticleInfoBean;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QrcodeBean;
import com.imooc.ft_home.view.iview.IArticleView1;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 文章
 * */
public class ArticlePresenter1 {

    /**
     * The one view every callback reports to; fixed after construction.
     */
    private IArticleView1 iArticleView1;

    public ArticlePresenter1(IArticleView1 iArticleView1) {
        this.iArticleView1 = iArticleView1;
    }

    /**
     * 文章信息接口
     * */
    public void articleInfo(Context context, int postId) {
        // A request error here passes null to onLoadArticle, so the view must handle a missing
        // article.
        RequestCenter.articleInfo(context, postId, new HCallback<ArticleInfoBean>() {
            @Override
            public void onSuccess(ArticleInfoBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView1.onLoadArticle(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleView1.onLoadArticle(null);
            }
        });
    }

    /**
     * 文章点赞，浏览数，答案数
     * */
    public void articleExtend(Context context, int postId) {
        // Counts arrive only through onSuccess; a request error produces no view call.
        RequestCenter.articleExtend(context, postId, new HCallback<ArticleExtendBean>() {
            @Override
            public void onSuccess(ArticleExtendBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView1.onLoadArticleExtend(entity);
            }
        });
    }

    /**
     * 点赞
     * */
    public void thumb(final Context context, int postId, final int thumbType) {
        // The view gets back the thumbType it sent, taken from this call rather than from the
        // response body.
        RequestCenter.thumb(context, postId, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView1.onthumb(thumbType);
            }
        });
    }

    /**
     * 记录每一次分享
     * */
    public void share(Context context, int postId) {
        // onshare runs after any delivered response, whatever its status.
        RequestCenter.share(context, postId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView1.onshare();
            }
        });
    }

    /**
     * 记录浏览量
     * */
    public void visit(Context context, int postId) {
        // The response is ignored; nothing from this request reaches the view.
        RequestCenter.visit(context, postId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object entity, int statusCode, String msg, IHttpResult iHttpResult) {

            }
        });
    }

    /**
     * 评论
     * */
    public void addOneComment1(final Context context, String articleId, int commentType
            , String content, String fromId, String replyId) {
        // articleId, fromId and replyId are strings here, while other methods take int ids; all of
        // them go to RequestCenter unchanged.
        RequestCenter.addOneComment1(context, articleId, commentType, content, fromId
                , replyId, new HCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, int statusCode, String msg, IHttpResult iHttpResult) {
                        // Only status 0 shows the confirmation and calls onComment. Any other
                        // status shows the server's msg as a centred toast and does not notify the
                        // view.
                        if (statusCode == 0) {
                            Toast toast = Toast.makeText(context.getApplicationContext()
                                    , "发布成功", Toast.LENGTH_SHORT);
                            toast.setText("发布成功");
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            iArticleView1.onComment();
                        } else {
                            Toast toast = Toast.makeText(context.getApplicationContext()
                                    , msg, Toast.LENGTH_SHORT);
                            toast.setText(msg);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * 点赞
     * */
    public void like1(Context context, final int associateId, final int isAdd) {
        // associateId and isAdd are final so onLike can report which item and which isAdd value
        // were sent; for example like1(ctx, 42, 1) ends in onLike(42, 1) for any status.
        RequestCenter.like1(context, associateId, isAdd, new HCallback<Object>() {
            @Override
            public void onSuccess(Object s, int statusCode, String msg, IHttpResult iHttpResult) {
                iArticleView1.onLike(associateId, isAdd);
            }
        });
    }

    /**
     * 查询留言
     * */
    public void queryOneComment1(Context context, String articleId, int commentType, final int type, int page) {
        // type is sent with the request and also handed back with the result, so the view can
        // match answers to requests with different type values; page goes out with a fixed 10.
        RequestCenter.queryOneComment1(context, articleId, commentType, type, page, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean, int statusCode, String msg, IHttpResult iHttpResult) {
                // Only type is echoed to the view; commentType and page are not.
                iArticleView1.onLoadComment(commentBean, type);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // On error the view still receives type, with null data, so it can tie the failure
                // to the request that caused it.
                iArticleView1.onLoadComment(null, type);
            }
        });
    }

    /**
     * 查询评论量接口
     * */
    public void findCount(Context context, String articleId, int commentType) {
        RequestCenter.findCount(context, articleId, commentType, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer entity, int statusCode, String msg, IHttpResult iHttpResult) {
                // The boxed Integer may be null; onLoadCount is only called with a non-null value,
                // and a null count leaves the view uncalled.
                if (entity != null) {
                    iArticleView1.onLoadCount(entity);
                }
            }
        });
    }

    /**
     * 分享
     * */
    public void articlePostUrl(final Context context, int postId) {
        RequestCenter.articlePostUrl(context, postId, new HCallback<QrcodeBean>() {
            @Override
            public void onSuccess(QrcodeBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                // The bean reaches the view before the status is checked, so onLoadQrcode is
                // called for every delivered response.
                iArticleView1.onLoadQrcode(entity);
                // Status 1 additionally shows the server message centred; other non-zero statuses
                // show nothing.
                if (statusCode == 1) {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 完成任务
     * */
    public void finished1(Context context, int articleId) {
        // The response is ignored; finished1 never calls the view.
        RequestCenter.finished1(context, articleId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object entity, int statusCode, String msg, IHttpResult iHttpResult) {

            }
        });
    }

    /**
     * 任务跟踪
     * */
    public void task(Context context, String userId, String articleId) {
        // task reports only failure. For example, status 0 gives no view call, while status 2 or a
        // request error calls onFail.
        RequestCenter.task(context, userId, articleId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object s, int statusCode, String msg, IHttpResult iHttpResult) {
                if (statusCode != 0) {
                    iArticleView1.onFail();
                }
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iArticleView1.onFail();
            }
        });
    }
}
