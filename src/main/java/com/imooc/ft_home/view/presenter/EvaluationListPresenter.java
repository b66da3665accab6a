/*
 * Serves an evaluation list screen: a paged evaluation list, the user's children, and a report tip
 * for one child. Each is fetched through RequestCenter and delivered to its own
 * IEvaluationListView method. The three requests share no state, so they can be issued in any
 * order, and their answers may arrive in any order.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.model.TipBean;
import com.imooc.ft_home.view.iview.IEvaluationListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class EvaluationListPresenter {
    private IEvaluationListView iEvaluationListView;

    public EvaluationListPresenter(IEvaluationListView iEvaluationListView) {
        this.iEvaluationListView = iEvaluationListView;
    }

    public void evaluationList(Context context, int categoryId, int page) {

        // categoryId and page go out unchanged with 10 items per page. On error onLoadEvaluation
        // receives null.
        RequestCenter.evaluationList(context, categoryId, page, 10, new HCallback<EvaluationBean>() {
            @Override
            public void onSuccess(EvaluationBean evaluationBean, int status, String desc, IHttpResult response) {
                iEvaluationListView.onLoadEvaluation(evaluationBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iEvaluationListView.onLoadEvaluation(null);
            }
        });
    }

    public void userchild(Context context) {

        // The children list is passed to the view as received. A failure produces no view call.
        RequestCenter.userchild(context, new HCallback<List<ChildBean>>() {
            @Override
            public void onSuccess(List<ChildBean> childBeans, int status, String desc, IHttpResult response) {
                iEvaluationListView.onLoadChildren(childBeans);
            }
        });
    }

    public void reportTip(Context context, long childId) {

        // childId is sent to pick the child the tip is for. As with userchild, there is no error
        // path to the view.
        RequestCenter.reportTip(context, childId, new HCallback<TipBean>() {
            @Override
            public void onSuccess(TipBean tipBean, int status, String desc, IHttpResult response) {
                iEvaluationListView.onLoadTip(tipBean);
            }
        });
    }
}
