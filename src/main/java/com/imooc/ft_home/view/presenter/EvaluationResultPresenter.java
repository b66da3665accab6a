/*
 * Fetches an evaluation result by id through RequestCenter and hands the returned bean to the
 * IEvaluationResultView given at construction. No onError is overridden here, so a failed request
 * never reaches the view from this class and gets only HCallback's default handling.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.ft_home.view.iview.IEvaluationResultView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class EvaluationResultPresenter {

    private IEvaluationResultView iEvaluationResultView;

    public EvaluationResultPresenter(IEvaluationResultView iEvaluationResultView) {
        this.iEvaluationResultView = iEvaluationResultView;
    }

    /**
     * Asynchronous: the method returns at once, and the view hears about the result later through
     * onLoadEvaluationResult.
     */
    public void examresult(final Context context, int id) {
        RequestCenter.examresult(context, id, new HCallback<EvaluationResultBean>() {
            @Override
            public void onSuccess(EvaluationResultBean bean, int code, String msg, IHttpResult result) {
                iEvaluationResultView.onLoadEvaluationResult(bean);
            }
        });
    }
}
