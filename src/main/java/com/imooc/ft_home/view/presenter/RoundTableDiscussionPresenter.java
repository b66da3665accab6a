/*
 * Loads topic pages for an IRoundTableDiscussionView through three RequestCenter calls: by
 * nowTime, by type, and topicListV2 by type. All three pass index with a fixed 10, deliver the
 * TopicBean to onLoadTopic and send null after an error. The view therefore has one entry point
 * whatever query produced the page. The two topicList overloads are told apart only by the second
 * parameter's type, String or int.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.view.iview.IRoundTableDiscussionView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class RoundTableDiscussionPresenter {
    private IRoundTableDiscussionView iRoundTableDiscussionView;

    public RoundTableDiscussionPresenter(IRoundTableDiscussionView iRoundTableDiscussionView) {
        this.iRoundTableDiscussionView = iRoundTableDiscussionView;
    }

    public void topicList(Context context, String nowTime, int index) {
        RequestCenter.topicList(context, nowTime, index, 10, new HCallback<TopicBean>() {
            @Override
            public void onSuccess(TopicBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iRoundTableDiscussionView.onLoadTopic(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iRoundTableDiscussionView.onLoadTopic(null);
            }
        });
    }

    /**
     * Passing an int selects this overload and a String selects the nowTime one. A type held as
     * text would therefore call the other request.
     */
    public void topicList(Context context, int type, int index) {
        RequestCenter.topicList(context, type, index, 10, new HCallback<TopicBean>() {
            @Override
            public void onSuccess(TopicBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iRoundTableDiscussionView.onLoadTopic(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iRoundTableDiscussionView.onLoadTopic(null);
            }
        });
    }

    /**
     * Same arguments and result handling as topicList(Context, int, int); only the RequestCenter
     * method differs.
     */
    public void topicListV2(Context context, int type, int index) {
        RequestCenter.topicListV2(context, type, index, 10, new HCallback<TopicBean>() {
            @Override
            public void onSuccess(TopicBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iRoundTableDiscussionView.onLoadTopic(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iRoundTableDiscussionView.onLoadTopic(null);
            }
        });
    }
}
