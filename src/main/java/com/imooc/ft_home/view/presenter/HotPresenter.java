/*
 * Loads a page of hot course evaluations, ten per page, into IHotView; a failed request still
 * calls the view, with null.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.view.iview.IHotView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class HotPresenter {

    private IHotView iHotView;

    public HotPresenter(IHotView iHotView) {
        this.iHotView = iHotView;
    }

    /**
     * Same shape as NewPresenter.newList, but aimed at the hotList request.
     */
    public void hotList(final Context context, int page) {
        RequestCenter.hotList(context, page, 10, new HCallback<CourseEvaluationBean>() {
            @Override
            public void onSuccess(CourseEvaluationBean bean, int code, String msg, IHttpResult result) {
                iHotView.onLoadCourseEvaluation(bean);
            }

            @Override
            public void onError(int code, String msg) {
                // Calling super first keeps HCallback's default error handling; the null call lets
                // the view end its load.
                super.onError(code, msg);
                iHotView.onLoadCourseEvaluation(null);
            }
        });
    }
}
