/*
 * Loads the album category list and passes it to the ISpecialView. It gives the view null when the
 * request fails, so the view can tell failure from data.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.SpecialCatBean;
import com.imooc.ft_home.view.iview.ISpecialView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 专辑 目录列表
public class SpecialPresenter {
    private ISpecialView iSpecialView;

    public SpecialPresenter(ISpecialView iSpecialView) {
        this.iSpecialView = iSpecialView;
    }

    // 目录列表
    public void specialCat(Context context) {
        RequestCenter.specialCat(context, new HCallback<SpecialCatBean>() {
            @Override
            public void onSuccess(SpecialCatBean data, int error, String msg, IHttpResult orgData) {
                iSpecialView.onLoadSpecialCat(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Base error handling runs first, then the view receives null.
                iSpecialView.onLoadSpecialCat(null);
            }
        });
    }

}
