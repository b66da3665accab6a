/*
 * Runs a keyword search for an ISearchView through RequestCenter and passes the resulting list of
 * SearchBean, as received, to onLoadResult. Failures are not reported to the view, since onError
 * is not overridden.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.SearchBean;
import com.imooc.ft_home.view.iview.ISearchView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class SearchPresenter {
    private ISearchView iSearchView;

    public SearchPresenter(ISearchView iSearchView) {
        this.iSearchView = iSearchView;
    }

    public void search(Context context, String key) {
        RequestCenter.search(context, key, new HCallback<List<SearchBean>>() {
            @Override
            public void onSuccess(List<SearchBean> response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iSearchView.onLoadResult(response);
            }
        });
    }
}
