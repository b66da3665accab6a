/*
 * Runs a paged search for an ISearchMoreView. key, index and tag go to RequestCenter followed by a
 * fixed 10, and the SearchBean is passed to onLoadResult. onError is not overridden, so a failed
 * request leaves the view unnotified.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.view.iview.ISearchMoreView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class SearchMorePresenter {
    private ISearchMoreView iSearchMoreView;

    public SearchMorePresenter(ISearchMoreView iSearchMoreView) {
        this.iSearchMoreView = iSearchMoreView;
    }

    public void searchMore(Context context, String key, int index, int tag) {
        RequestCenter.searchMore(context, key, index, tag, 10, new HCallback<SearchBean>() {
            @Override
            public void onSuccess(SearchBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iSearchMoreView.onLoadResult(response);
            }
        });
    }
}
