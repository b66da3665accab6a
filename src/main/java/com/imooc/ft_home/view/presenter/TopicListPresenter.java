/*
 * Loads one page of the user's own topics and passes it to the ITopicListView. When the request
 * fails, the base handler runs and then the view receives null, so null means a failed load.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.TopicBean;
import com.imooc.ft_home.view.iview.ITopicListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 话题列表
public class TopicListPresenter {
    private ITopicListView iTopicListView;

    public TopicListPresenter(ITopicListView iTopicListView) {
        this.iTopicListView = iTopicListView;
    }

    // 我的话题列表
    public void myTopicList(Context context, int pageNum) {
        // Page size is fixed at 10; pageNum goes through unchanged.
        RequestCenter.myTopicList(context, pageNum, 10, new HCallback<TopicBean>() {
            @Override
            public void onSuccess(TopicBean data, int error, String msg, IHttpResult orgData) {
                iTopicListView.onLoadTopicList(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null marks a failed load.
                iTopicListView.onLoadTopicList(null);
            }
        });
    }
}
