/*
 * Runs the comment screen's requests (post, like, paged query and count) through RequestCenter and
 * reports each result to the ICommentView given at construction. Posting toasts its outcome
 * through the application context. The paged query reports null on error and tags each result with
 * its findType.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.v3.iview.ICommentView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CommentPresenter {
    private ICommentView iCommentView;

    public CommentPresenter(ICommentView iCommentView) {
        this.iCommentView = iCommentView;
    }

    public void addOneComment1(final Context context, String type, int source_id, String content, String pid, String reply_user_id) {
        RequestCenter.addOneComment1(context, type, source_id, content, pid, reply_user_id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int code, String msg, IHttpResult httpResult) {
                // Code 0 is success, which shows a fixed toast and calls onComment. Other codes
                // only toast the server message.
                if (code == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iCommentView.onComment();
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
                // Echoes the caller's id and likeStatus, which tells the view which comment's like
                // succeeded.
                iCommentView.onLike(id, likeStatus);
            }
        });
    }

    public void queryOneComment1(Context context, String type, int sourceId, final int findType, int page) {
        // Requests pages of 10. findType is returned with the result, or with null on error, so
        // the view can tell apart the lists of different find types.
        RequestCenter.queryOneComment1(context, type, sourceId, findType, page, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean, int code, String msg, IHttpResult httpResult) {
                iCommentView.onLoadComment(commentBean, findType);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iCommentView.onLoadComment(null, findType);
            }
        });
    }

    public void findCount(Context context, String type, int sourceId) {
        RequestCenter.findCount(context, type, sourceId, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer, int code, String msg, IHttpResult httpResult) {
                // Null counts are skipped rather than forwarded.
                if (integer != null) {
                    iCommentView.onLoadCount(integer);
                }
            }
        });
    }

}
