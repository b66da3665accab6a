/*
 * Posts, likes, lists and counts comments for an album through RequestCenter and reports each
 * outcome to the ISpecialCommentView passed in. Posting shows a centered toast itself, with either
 * a fixed success text or the server's msg, and asks the view to refresh only on success. Listing
 * reports from both its success and error paths, so the view learns about a failed load as null
 * data tagged with the findType it asked for.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.view.iview.ISpecialCommentView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 专辑 评论
public class SpecialCommentPresenter {
    private ISpecialCommentView iSpecialCommentView;

    public SpecialCommentPresenter(ISpecialCommentView iSpecialCommentView) {
        this.iSpecialCommentView = iSpecialCommentView;
    }

    // 发布评论
    public void addOneComment1(final Context context, String content, int type, String replyId, String parentId, String commentId) {
        RequestCenter.addOneComment1(context, content, type, replyId, parentId, commentId, new HCallback<Object>() {

            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // error 0 is treated as success; any other value counts as failure, and the
                // server's msg is shown as the reason.
                if (error == 0) {
                    // 自定义Toast
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    // The toast is centered on screen with no offset; the else branch repeats the
                    // same steps with msg as the text.
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    // 评论刷新
                    iSpecialCommentView.onComment();
                } else {
                    // 自定义Toast
                    Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }

            }
        });
    }

    // 点赞
    public void like1(Context context, final int sourceId, final int flag) {
        RequestCenter.like1(context, sourceId, flag, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int error, String msg, IHttpResult orgData) {
                // onLike gets back the sourceId and flag the caller sent, whatever the error code,
                // so the view knows which item to update.
                iSpecialCommentView.onLike(sourceId, flag);
            }
        });
    }

    // 评论列表
    public void queryOneComment1(Context context, String sourceId, int flag, final int findType, int pageNum) {
        // Page size is fixed at 10. findType is final so the callback can echo it back, letting
        // the view tell which list a page belongs to.
        RequestCenter.queryOneComment1(context, sourceId, flag, findType, pageNum, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean data, int error, String msg, IHttpResult orgData) {
                iSpecialCommentView.onLoadComment(data, findType);
            }

            @Override
            public void onError(int error, String msg) {
                // Base error handling runs first, then the view receives null for the same
                // findType to mark the load as failed.
                super.onError(error, msg);
                iSpecialCommentView.onLoadComment(null,findType);
            }

        });
    }

    // 评论数量
    public void findCount(Context context, String sourceId, int flag) {
        RequestCenter.findCount(context, sourceId, flag, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer data, int error, String msg, IHttpResult orgData) {
                // A null count leaves the view untouched.
                if (data != null) {
                    iSpecialCommentView.onLoadCount(data);
                }
            }
        });
    }
}
