/*
 * Reads the full tag list and the user's own tags, and saves a chosen set of tags, all through
 * RequestCenter, reporting to the ITagView given at construction. Both reads drop null responses
 * silently. The save reports success to the view whatever tags were sent.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.TagBean;
import com.imooc.ft_home.v3.iview.ITagView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class TagPresenter {

    private ITagView iTagView;

    public TagPresenter(ITagView iTagView) {
        this.iTagView = iTagView;
    }

    /**
     * 标签列表
     *
     * @param context
     */
    public void getTag(Context context) {
        RequestCenter.getTag(context, new HCallback<List<TagBean>>() {
            @Override
            public void onSuccess(List<TagBean> bean, int code, String msg, IHttpResult result) {
                // A null list skips onLoadTag, leaving the view with no callback for this request.
                if (bean != null) {
                    iTagView.onLoadTag(bean);
                }
            }
        });
    }

    /**
     * 我的标签
     * @param context
     */
    public void myTag(Context context) {
        // The user's tags come back as a List of Integer values, not TagBean objects. The view
        // must match them against the full list from getTag.
        RequestCenter.myTag(context, new HCallback<List<Integer>>() {
            @Override
            public void onSuccess(List<Integer> bean, int code, String msg, IHttpResult result) {
                if (bean != null) {
                    iTagView.onLoadMyTag(bean);
                }
            }
        });
    }

    /**
     * 添加标签
     *
     * @param context
     * @param tags
     */
    public void addTag(final Context context, final List<TagBean> tags) {
        RequestCenter.addTag(context, tags, new HCallback<Object>() {
            @Override
            public void onSuccess(Object data, int code, String msg, IHttpResult result) {
                // An empty tag list is still sent and still ends in onSuccess, only without the
                // toast; so does the null that TagActivity's skip sends.
                if (tags != null && tags.size() != 0) {
                    // The context is final so the anonymous callback can use it after addTag
                    // returns. The application context is used for the toast.
                    Toast toast = Toast.makeText(context.getApplicationContext(), "添加成功", Toast.LENGTH_SHORT);
                    toast.setText("添加成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                // The code argument is not inspected, so onSuccess on the view follows any
                // response that reaches this callback.
                iTagView.onSuccess();
            }
        });
    }
}
