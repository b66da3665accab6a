/*
 * Loads the replies under one comment a page at a time and deletes a single comment, passing
 * results to the IAnswerView it was built with. findComment forwards whatever bean arrives to
 * onLoadAnswer, or null on a request error. deleteComment shows a centred toast confirming
 * deletion and then tells the view which message id to remove. Only the success path of
 * deleteComment reaches the view.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.AnswerBean;
import com.imooc.ft_home.view.iview.IAnswerView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 解答
 * */
public class AnswerPresenter {

    private IAnswerView iAnswerView;

    public AnswerPresenter(IAnswerView iAnswerView) {
        this.iAnswerView = iAnswerView;
    }

    /**
     * 查询评论回复
     * */
    public void findComment(Context context, long commentId, int page) {
        // page is passed through unchanged with a fixed 10 after it, so each call fetches one
        // page; the caller keeps track of which page it asked for.
        RequestCenter.findComment(context, commentId, page, 10, new HCallback<AnswerBean>() {
            @Override
            public void onSuccess(AnswerBean answerBean, int code, String msg,  IHttpResult result) {
                // The code argument is not checked, so the bean is forwarded for any status.
                iAnswerView.onLoadAnswer(answerBean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // null is the signal that no data came, so onLoadAnswer has to accept null.
                iAnswerView.onLoadAnswer(null);
            }
        });
    }

    /**
     * 删除评论
     * */
    public void deleteComment(final Context context, final int messageId) {
        RequestCenter.deleteComment(context, messageId, new HCallback<Object>() {
            @Override
            public void onSuccess(Object o, int statusCode, String msg, IHttpResult iHttpResult) {
                // No status check: the confirmation toast and onDeleteComment run for any status
                // code in a delivered response.
                Toast toast = Toast.makeText(context.getApplicationContext()
                        , "删除成功", Toast.LENGTH_SHORT);
                toast.setText("删除成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                // messageId is final so the callback can hand it back, letting the view find the
                // entry it asked to delete.
                iAnswerView.onDeleteComment(messageId);
            }
        });
    }
}
