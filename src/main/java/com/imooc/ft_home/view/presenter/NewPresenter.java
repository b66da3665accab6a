/*
 * Loads a page of new course evaluations, ten per page, into INewView and reports errors to the
 * view as a null bean.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.view.iview.INewView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class NewPresenter {

    private INewView iNewView;

    public NewPresenter(INewView iNewView) {
        this.iNewView = iNewView;
    }

    /**
     * page goes to RequestCenter.newList unchanged, with a constant size of 10.
     */
    public void newList(Context context, int page) {
        RequestCenter.newList(context, page, 10, new HCallback<CourseEvaluationBean>() {
            @Override
            public void onSuccess(CourseEvaluationBean bean, int code, String msg, IHttpResult result) {
                iNewView.onLoadCourseEvaluation(bean);
            }

            @Override
            public void onError(int code, String msg) {
                // Calling super keeps the default HCallback handling; the null call lets the view
                // stop waiting for this page.
                super.onError(code, msg);
                iNewView.onLoadCourseEvaluation(null);
            }
        });
    }
}
