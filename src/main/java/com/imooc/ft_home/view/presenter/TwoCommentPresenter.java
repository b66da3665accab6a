/*
 * Relays the view's requests for second-level comments, likes, reply posting and a tutor flag to
 * RequestCenter, and turns each asynchronous HCallback result into a call on the ITwoCommentView
 * given to the constructor. The three query methods deliver a CommentBean, or null on error, to
 * onLoadComment. The three like methods report onLike only on success. The three add methods show
 * a centered toast and call onComment only when errorCode is 0. No state is kept beyond the view
 * reference, so calls may be made in any order and results arrive in whatever order the requests
 * finish.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.view.iview.ITwoCommentView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class TwoCommentPresenter {

    /**
     * The only state kept here; every response path that reaches the view goes through this
     * reference, from inside the network callbacks.
     */
    private ITwoCommentView iTwoCommentView;

    public TwoCommentPresenter(ITwoCommentView iTwoCommentView) {
        this.iTwoCommentView = iTwoCommentView;
    }

    /**
     * Requests the replies under commentId for userId, passing a fixed 10 as the last query
     * argument; the result, possibly null, goes straight to onLoadComment.
     */
    public void queryTwoComment(final Context context, int userId, int commentId) {
        RequestCenter.queryTwoComment(context, userId, commentId, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean, int errorCode, String errorMsg, IHttpResult result) {
                iTwoCommentView.onLoadComment(commentBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // super.onError runs first so HCallback's own error handling still happens before
                // the view is told.
                super.onError(errorCode, errorMsg);
                // Passing null lets the view tell a failed load apart from a loaded bean and leave
                // any loading state.
                iTwoCommentView.onLoadComment(null);
            }
        });
    }

    /**
     * Same flow as queryTwoComment but through queryTwoComment1, with the extra from argument
     * passed through unchanged.
     */
    public void queryTwoComment1(final Context context, int userId, int commentId, int from) {
        RequestCenter.queryTwoComment1(context, userId, commentId, from, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean, int errorCode, String errorMsg, IHttpResult result) {
                iTwoCommentView.onLoadComment(commentBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iTwoCommentView.onLoadComment(null);
            }
        });
    }

    /**
     * Same flow again through queryTwoComment2, without the from argument.
     */
    public void queryTwoComment2(final Context context, int userId, int commentId) {
        RequestCenter.queryTwoComment2(context, userId, commentId, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean commentBean, int errorCode, String errorMsg, IHttpResult result) {
                iTwoCommentView.onLoadComment(commentBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iTwoCommentView.onLoadComment(null);
            }
        });
    }

    /**
     * id and thumbType are final so the callback can hand the same values back to onLike; onError
     * is not overridden, so a failed request produces no view call at all.
     */
    public void like(final Context context, final int id, final int thumbType) {
        RequestCenter.like(context, id, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                iTwoCommentView.onLike(id, thumbType);
            }
        });
    }

    /**
     * Same as like but sent through RequestCenter.like1.
     */
    public void like1(final Context context, final int id, final int thumbType) {
        RequestCenter.like1(context, id, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                iTwoCommentView.onLike(id, thumbType);
            }
        });
    }

    /**
     * Same as like but sent through RequestCenter.like2.
     */
    public void like2(final Context context, final int id, final int thumbType) {
        RequestCenter.like2(context, id, thumbType, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                iTwoCommentView.onLike(id, thumbType);
            }
        });
    }

    /**
     * Posts a reply, and errorCode in onSuccess decides the outcome: 0 shows the success toast and
     * calls onComment, while any other code shows errorMsg as a short centered toast and leaves
     * the view untouched.
     */
    public void addTwoComment(final Context context, int videoId, String content, String userId, String userAvatar,
                              String replyNickname, int replyId, int commentId) {
        RequestCenter.addTwoComment(context, videoId, content, userId, userAvatar, replyNickname, replyId,
                commentId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                if (errorCode == 0) {
                    // The toast is built from the application context, so it does not depend on
                    // the calling screen's context.
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iTwoCommentView.onComment();
                }else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                    toast.setText(errorMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * Same result handling as addTwoComment; here content comes before videoId, and no replyId is
     * sent.
     */
    public void addTwoComment1(final Context context, String content, int videoId,String userId, String userAvatar,
                              String replyNickname, int commentId) {
        RequestCenter.addTwoComment1(context, content, videoId, userId, userAvatar, replyNickname,
                commentId, new HCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                            toast.setText("发布成功");
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            iTwoCommentView.onComment();
                        }else {
                            Toast toast = Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                            toast.setText(errorMsg);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    /**
     * Same result handling; this variant sends replyId and a type instead of videoId and
     * commentId.
     */
    public void addTwoComment2(final Context context, String content, String userId, String userAvatar,
                               String replyNickname, int replyId, int type) {
        RequestCenter.addTwoComment2(context, content, userId, userAvatar, replyNickname, replyId,
                type, new HCallback<Object>() {
                    @Override
                    public void onSuccess(Object o, int errorCode, String errorMsg, IHttpResult result) {
                        if (errorCode == 0) {
                            Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                            toast.setText("发布成功");
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            iTwoCommentView.onComment();
                        }else {
                            Toast toast = Toast.makeText(context.getApplicationContext(), errorMsg, Toast.LENGTH_SHORT);
                            toast.setText(errorMsg);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        }
                    }
                });
    }

    public void tutor(final Context context) {
        RequestCenter.tutor(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer type, int errorCode, String errorMsg, IHttpResult result) {
                // A null Integer is dropped, so onLoadTutor only ever receives an actual value.
                if (type != null) {
                    iTwoCommentView.onLoadTutor(type);
                }
            }
        });
    }

}
