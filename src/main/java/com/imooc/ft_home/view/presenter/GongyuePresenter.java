/*
 * Loads one page of the gongyue list, ten per page, into IGongyueView and reports failure as a
 * null bean through the same callback.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.view.iview.IGongyueView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class GongyuePresenter {

    private IGongyueView iGongyueView;

    public GongyuePresenter(IGongyueView iGongyueView) {
        this.iGongyueView = iGongyueView;
    }

    /**
     * page is passed through unchanged; the size of ten per page is a constant here.
     */
    public void gongyue(final Context context, int page) {
        RequestCenter.gongyue(context, page, 10, new HCallback<GongyueBean>() {
            @Override
            public void onSuccess(GongyueBean bean, int code, String msg, IHttpResult result) {
                iGongyueView.onLoadGongyue(bean);
            }

            @Override
            public void onError(int code, String msg) {
                // The default error handling runs first, then the view gets null so that a paging
                // load can finish instead of waiting.
                super.onError(code, msg);
                iGongyueView.onLoadGongyue(null);
            }
        });
    }
}
