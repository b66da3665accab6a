/*
 * Posts replies, sends likes and pages second-level comments through RequestCenter, reporting to
 * the ITwoCommentViewV3 given at construction. The three addTwoComment variants share one pattern.
 * Code 0 shows a "发布成功" toast and calls onComment; any other code shows the server's msg and skips
 * the view. The three like variants and the three query variants each map to one view method:
 * onLike and onLoadComment respectively.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.v3.iview.ITwoCommentViewV3;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class TwoCommentPresenterV3 {

    private ITwoCommentViewV3 iTwoCommentViewV3;

    public TwoCommentPresenterV3(ITwoCommentViewV3 iTwoCommentViewV3) {
        this.iTwoCommentViewV3 = iTwoCommentViewV3;
    }

    /**
     * 发布回复
     *
     * @param context
     * @param articleId
     * @param replyContent
     * @param to
     * @param data
     * @param sourceType
     * @param pageType
     * @param commentId
     */
    public void addTwoComment(final Context context, int articleId, String replyContent, String to, String data, String sourceType, int pageType, int commentId) {
        // Variant taking both an articleId and a commentId. The request argument order differs
        // from the method's own: commentId goes last, before the callback.
        RequestCenter.addTwoComment(context, articleId, replyContent, to, data, sourceType, pageType, commentId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                if (code == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // onComment fires only after code 0, so the view refreshes only when the post
                    // succeeded.
                    iTwoCommentViewV3.onComment();
                } else {
                    // On failure the server's msg is shown as-is. If msg is empty the toast is
                    // blank.
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 添加回复
     *
     * @param context
     * @param content
     * @param articleId
     * @param to
     * @param data
     * @param sourceType
     * @param pageType
     */
    public void addTwoComment1(final Context context, String content, int articleId, String to, String data, String sourceType, int pageType) {
        // Variant with an articleId but no commentId. Its success and failure handling match
        // addTwoComment.
        RequestCenter.addTwoComment1(context, content, articleId, to, data, sourceType, pageType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                if (code == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iTwoCommentViewV3.onComment();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }

    /**
     * 计划回复
     *
     * @param context
     * @param content
     * @param to
     * @param data
     * @param sourceType
     * @param pageType
     * @param commentId
     */
    public void addTwoComment2(final Context context, String content, String to, String data, String sourceType, int pageType, int commentId) {
        // Variant with a commentId but no articleId. It otherwise behaves like the other two add
        // methods.
        RequestCenter.addTwoComment2(context, content, to, data, sourceType, pageType, commentId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                if (code == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iTwoCommentViewV3.onComment();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 两级评论点赞
     *
     * @param context
     * @param id
     * @param thumbType
     */
    public void like(Context context, final int id, final int thumbType) {
        RequestCenter.like(context, id, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                // The id and thumbType passed back are the captured arguments. The response is
                // ignored and its code unchecked, so the view toggles state on any success
                // callback.
                iTwoCommentViewV3.onLike(id, thumbType);
            }
        });
    }

    /**
     * 文章点赞
     *
     * @param context
     * @param id
     * @param thumbType
     */
    public void like1(Context context, final int id, final int thumbType) {
        RequestCenter.like1(context, id, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                // Same echo-back as like, through a different RequestCenter call. All three like
                // variants end in the same onLike.
                iTwoCommentViewV3.onLike(id, thumbType);
            }
        });
    }

    /**
     * 两级评论点赞2
     *
     * @param context
     * @param id
     * @param thumbType
     */
    public void like2(Context context, final int id, final int thumbType) {
        RequestCenter.like2(context, id, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object bean, int code, String msg, IHttpResult result) {
                // Third like variant; it reports to the view the same way as the other two.
                iTwoCommentViewV3.onLike(id, thumbType);
            }
        });
    }

    /**
     * 一级评论中查看二级评论
     *
     * @param context
     * @param pageType
     * @param commentId
     */
    public void queryTwoComment(Context context, int pageType, int commentId) {
        // The constant 10 is passed on every query in this class. Errors turn into
        // onLoadComment(null), so the view must accept null from both paths.
        RequestCenter.queryTwoComment(context, pageType, commentId, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean, int code, String msg, IHttpResult result) {
                iTwoCommentViewV3.onLoadComment(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iTwoCommentViewV3.onLoadComment(null);
            }
        });
    }

    /**
     * 最新和最热二级评论
     *
     * @param context
     * @param pageType
     * @param commentId
     * @param desc
     */
    public void queryTwoComment1(Context context, int pageType, int commentId, int desc) {
        // Adds a desc argument to the query, passed through unchanged. Failure handling matches
        // queryTwoComment.
        RequestCenter.queryTwoComment1(context, pageType, commentId, desc, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean, int code, String msg, IHttpResult result) {
                iTwoCommentViewV3.onLoadComment(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iTwoCommentViewV3.onLoadComment(null);
            }
        });
    }

    /**
     * 计划评论
     *
     * @param context
     * @param commentId
     * @param pageType
     */
    public void queryTwoComment2(Context context, final int commentId, int pageType) {
        // The parameter order here is commentId, then pageType, the reverse of queryTwoComment.
        // Check argument order when calling it.
        RequestCenter.queryTwoComment2(context, commentId, pageType, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean bean, int code, String msg, IHttpResult result) {
                iTwoCommentViewV3.onLoadComment(bean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iTwoCommentViewV3.onLoadComment(null);
            }
        });
    }

    /**
     * 导师
     *
     * @param context
     */
    public void tutor(Context context) {
        RequestCenter.tutor(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, int code, String msg, IHttpResult result) {
                // A null value skips onLoadTutor, so no callback reaches the view for an empty
                // response.
                if (data != null) {
                    iTwoCommentViewV3.onLoadTutor(data);
                }
            }
        });
    }
}
