/*
 * Loads one page of the user's evaluations, filtered by flag and three per page, into
 * IMyEvaluationListView, with failure reported as a null bean.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.view.iview.IMyEvaluationListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class MyEvaluationListPresenter {

    private IMyEvaluationListView iMyEvaluationListView;

    public MyEvaluationListPresenter(IMyEvaluationListView iMyEvaluationListView) {
        this.iMyEvaluationListView = iMyEvaluationListView;
    }

    /**
     * Three per page here, against five in MyPresenter.mytest, which calls the same
     * RequestCenter.mytest.
     */
    public void mytest(final Context context, int flag, int page) {
        RequestCenter.mytest(context, flag, page, 3, new HCallback<EvaluationBean>() {
            @Override
            public void onSuccess(EvaluationBean bean, int code, String msg, IHttpResult result) {
                iMyEvaluationListView.onLoadEvaluation(bean);
            }

            @Override
            public void onError(int code, String msg) {
                // Default handling runs, then null reaches the view so a pending load can be
                // closed.
                super.onError(code, msg);
                iMyEvaluationListView.onLoadEvaluation(null);
            }
        });
    }
}
