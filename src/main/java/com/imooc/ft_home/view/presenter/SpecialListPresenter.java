/*
 * Loads one page of an album's content list and hands it to the ISpecialListView, passing null
 * when the request fails. The two overloads differ only in whether an order value is forwarded.
 * Both feed the same view callback, so the view cannot tell which one produced a result.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.view.iview.ISpecialListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 专辑 内容列表
public class SpecialListPresenter {
    private ISpecialListView iSpecialListView;

    public SpecialListPresenter(ISpecialListView iSpecialListView) {
        this.iSpecialListView = iSpecialListView;
    }

    // 列表
    public void specialList(Context context, String columnId, final int pageNum) {
        // Page size is fixed at 10; pageNum is passed through unchanged.
        RequestCenter.specialList(context, columnId, pageNum, 10, new HCallback<SpecialBean>() {
            @Override
            public void onSuccess(SpecialBean data, int error, String msg, IHttpResult orgData) {
                iSpecialListView.onLoadSpecial(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null tells the view this page failed to load.
                iSpecialListView.onLoadSpecial(null);
            }
        });
    }

    /**
     * Same as the overload above, but it also forwards order to the request. Success and failure
     * go to the same onLoadSpecial.
     */
    public void specialList(Context context, String columnId, final int pageNum, int order) {
        RequestCenter.specialList(context, columnId, pageNum, 10, order, new HCallback<SpecialBean>() {
            @Override
            public void onSuccess(SpecialBean data, int error, String msg, IHttpResult orgData) {
                iSpecialListView.onLoadSpecial(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                iSpecialListView.onLoadSpecial(null);
            }
        });
    }

}
