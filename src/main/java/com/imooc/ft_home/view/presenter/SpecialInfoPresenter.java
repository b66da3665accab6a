/*
 * Fetches an album's detail and a short list of recommended albums, and passes each to the
 * ISpecialInfoView. Both methods run the base onError handling and then give the view null, so the
 * view can tell a failed load from real data by checking for null.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.SpecialBean;
import com.imooc.ft_home.model.SpecialDetailBean;
import com.imooc.ft_home.view.iview.ISpecialInfoView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 专辑 信息
public class SpecialInfoPresenter {
    private ISpecialInfoView iSpecialInfoView;

    public SpecialInfoPresenter(ISpecialInfoView iSpecialInfoView) {
        this.iSpecialInfoView = iSpecialInfoView;
    }

    // 信息
    public void specialDetai(Context context, String columnId) {
        RequestCenter.specialDetai(context, columnId, new HCallback<SpecialDetailBean>() {
            @Override
            public void onSuccess(SpecialDetailBean data, int error, String msg, IHttpResult orgData) {
                iSpecialInfoView.onLoadSpecialInfo(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null here signals failure; the same view method receives the bean on success.
                iSpecialInfoView.onLoadSpecialInfo(null);
            }
        });
    }

    // 专辑推荐
    public void specialRecommend(Context context, String columnId) {
        // Requests page 1 with 5 items, so at most the first five recommendations are asked for.
        RequestCenter.specialRecommend(context, columnId, 1, 5, new HCallback<SpecialBean>() {
            @Override
            public void onSuccess(SpecialBean data, int error, String msg, IHttpResult orgData) {
                iSpecialInfoView.onLoadSpecial(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null again means the recommendation load failed.
                iSpecialInfoView.onLoadSpecial(null);
            }
        });

    }

}
