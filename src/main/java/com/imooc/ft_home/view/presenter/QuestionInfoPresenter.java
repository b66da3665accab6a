/*
 * Loads a question, its comments, the comment total and a tutor value, posts comments and sends
 * likes, all through RequestCenter to an IQuestionInfoView. The calls are independent and
 * asynchronous, so their results may reach the view in any order. queryOneComment2 tags each
 * result with the type it was asked for, letting the view route several comment lists through one
 * onLoadComment. Only addOneComment2 inspects errCode, and only queryOneComment2 reports failures
 * to the view.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QaInfoBean;
import com.imooc.ft_home.view.iview.IQuestionInfoView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class QuestionInfoPresenter {
    private IQuestionInfoView iQuestionInfoView;

    public QuestionInfoPresenter(IQuestionInfoView iQuestionInfoView) {
        this.iQuestionInfoView = iQuestionInfoView;
    }

    public void question(Context context, String id) {
        RequestCenter.question(context, id, new HCallback<QaInfoBean>() {
            @Override
            public void onSuccess(QaInfoBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iQuestionInfoView.onLoadQuestion(response);
            }
        });
    }

    /**
     * All arguments after the context are forwarded unchanged. On errCode 0, a fixed centered
     * toast is shown and onComment tells the view. Otherwise the server's errMsg is shown as a
     * toast and the view is not told.
     */
    public void addOneComment2(Context context, String type, String beCommentUserId, String beCommentId, String content, int commentNumbers, int from) {
        RequestCenter.addOneComment2(context, type, beCommentUserId, beCommentId, content, commentNumbers, from, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {
                if (errCode == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "发布成功", Toast.LENGTH_SHORT);
                    toast.setText("发布成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iQuestionInfoView.onComment();
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), errMsg, Toast.LENGTH_SHORT);
                    toast.setText(errMsg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * questionId and type come from the arguments, not the response, so the view applies the like
     * it requested as soon as the server answers.
     */
    public void like2(Context context, int questionId, final int type) {
        RequestCenter.like2(context, questionId, type, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iQuestionInfoView.onLike(questionId, type);
            }
        });
    }

    /**
     * type is captured so that even a failure is delivered with it. For example, a failed query
     * with type 2 yields onLoadComment(null, 2).
     */
    public void queryOneComment2(Context context, String questionId, final int type, int page) {
        RequestCenter.queryOneComment2(context, questionId, type, page, 10, new HCallback<CommentBean>() {
            @Override
            public void onSuccess(CommentBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iQuestionInfoView.onLoadComment(response, type);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iQuestionInfoView.onLoadComment(null, type);
            }
        });
    }

    /**
     * A null response is dropped, so onLoadCount is called only when a count actually arrived.
     */
    public void commentTotal(Context context, String queId) {
        RequestCenter.commentTotal(context, queId, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer response, int errCode, String errMsg, IHttpResult iHttpResult) {
                if (response != null) {
                    iQuestionInfoView.onLoadCount(response);
                }
            }
        });
    }

    /**
     * Same null guard as commentTotal, here in front of onLoadTutor.
     */
    public void tutor(Context context) {
        RequestCenter.tutor(context, new HCallback<Integer>() {
            @Override
            public void onSuccess(Integer response, int errCode, String errMsg, IHttpResult iHttpResult) {
                if (response != null) {
                    iQuestionInfoView.onLoadTutor(response);
                }
            }
        });
    }
}
