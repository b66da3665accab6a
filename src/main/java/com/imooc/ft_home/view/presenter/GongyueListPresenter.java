/*
 * Loads one page of the user's gongyue list, filtered by flag and ten items per page, and passes
 * the GongyueBean to IGongyueListView, including null on failure.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.GongyueBean;
import com.imooc.ft_home.view.iview.IGongyueListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class GongyueListPresenter {

    private IGongyueListView iGongyueListView;

    public GongyueListPresenter(IGongyueListView iGongyueListView) {
        this.iGongyueListView = iGongyueListView;
    }

    /**
     * The page size is the constant 10; what flag selects is decided by RequestCenter.
     */
    public void myGongyue(final Context context, int flag, int page) {
        RequestCenter.myGongyue(context, flag, page, 10, new HCallback<GongyueBean>() {
            @Override
            public void onSuccess(GongyueBean bean, int code, String msg, IHttpResult result) {
                iGongyueListView.onLoadGongyue(bean);
            }

            @Override
            public void onError(int code, String msg) {
                // HCallback's default error handling runs first, then the view gets null, so the
                // view must handle null to end a pending load.
                super.onError(code, msg);
                iGongyueListView.onLoadGongyue(null);
            }
        });
    }
}
