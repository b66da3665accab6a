/*
 * Fetches one page of a course's catalogue and passes it to ICatalogueView.onLoadCatalogue, or
 * passes null if the request fails.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.view.iview.ICatalogueView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 课程目录
 * */
public class CataloguePresenter {

    private ICatalogueView iCatalogueView;

    public CataloguePresenter(ICatalogueView iCatalogueView) {
        this.iCatalogueView = iCatalogueView;
    }

    /**
     * 课程目录接口
     * */
    public void catalogueList(Context context, String courseId, int page) {
        // courseId is a string id, and page goes out with a fixed 10. The bean is forwarded
        // without checking the status code.
        RequestCenter.catalogueList(context, courseId, page, 10, new HCallback<CatalogueBean>() {
            @Override
            public void onSuccess(CatalogueBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iCatalogueView.onLoadCatalogue(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // null is the only failure signal the view gets from this presenter.
                iCatalogueView.onLoadCatalogue(null);
            }
        });
    }
}
