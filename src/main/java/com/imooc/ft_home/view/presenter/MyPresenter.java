/*
 * Collects the data for the user's own page and hands each piece to IMyView. gather checks a
 * boolean from the server and asks the view to start gathering when it is false. The other methods
 * load an interest-finish count, the first evaluations page and five recommended courses. The four
 * requests share no state besides the view, so none depends on another's result.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CountInterestFinishBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.view.iview.IMyView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class MyPresenter {

    private IMyView iMyView;

    public MyPresenter(IMyView iMyView) {
        this.iMyView = iMyView;
    }

    public void gather(Context context, String userId) {
        RequestCenter.gather(context, userId, new HCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean bean, int code, String msg, IHttpResult result) {
                // Boolean.FALSE.equals treats null as not false, so a missing value does not
                // trigger toGather; only an explicit false does.
                if (Boolean.FALSE.equals(bean)) {
                    iMyView.toGather();
                }
            }
        });
    }

    public void countInterestFinish(Context context) {
        RequestCenter.countInterestFinish(context, new HCallback<CountInterestFinishBean>() {
            @Override
            public void onSuccess(CountInterestFinishBean bean, int code, String msg, IHttpResult result) {
                iMyView.onLoadCountInterestFinish(bean);
            }
        });
    }

    /**
     * Five per page; with no onError override, a failure brings the view no callback from here.
     */
    public void mytest(final Context context, int flag, int page) {
        RequestCenter.mytest(context, flag, page, 5, new HCallback<EvaluationBean>() {
            @Override
            public void onSuccess(EvaluationBean bean, int code, String msg, IHttpResult result) {
                iMyView.onLoadEvaluation(bean);
            }
        });
    }

    public void courseRecommend(final Context context) {
        // The null argument and the constant page 1 mean this requests the first five
        // recommendations every time.
        RequestCenter.courseRecommend(context, null, 1, 5, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean bean, int code, String msg, IHttpResult result) {
                iMyView.onLoadCourseRecommend(bean);
            }

            @Override
            public void onError(int code, String msg) {
                // Unlike mytest, a failure here reaches the view as null.
                super.onError(code, msg);
                iMyView.onLoadCourseRecommend(null);
            }
        });
    }
}
