/*
 * Loads an exam's details and its post URL through RequestCenter and passes each to
 * IEvaluationDetailView. The two requests are independent.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.EvaluationDetailBean;
import com.imooc.ft_home.view.iview.IEvaluationDetailView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class EvaluationDetailPresenter {
    private IEvaluationDetailView iEvaluationDetailView;
    public EvaluationDetailPresenter(IEvaluationDetailView iEvaluationDetailView) {
        this.iEvaluationDetailView = iEvaluationDetailView;
    }

    /**
     * No onError override, so if the detail request fails, onLoadEvaluation is never called.
     */
    public void examdetail(Context context, String examId) {
        //获取数据
        RequestCenter.examdetail(context, examId, new HCallback<EvaluationDetailBean>() {
            @Override
            public void onSuccess(EvaluationDetailBean evaluationDetailBean, int status, String desc, IHttpResult response) {
                iEvaluationDetailView.onLoadEvaluation(evaluationDetailBean);
            }
        });
    }

    public void examPostUrl(final Context context,String examId) {
        // The URL arrives as the response body string. context is final because the callback uses
        // it for the toast.
        RequestCenter.examPostUrl(context, examId, new HCallback<String>() {
            @Override
            public void onSuccess(String url, int status, String desc, IHttpResult response) {
                //加载url
                iEvaluationDetailView.onLoadPostUrl(url);
                // The URL is handed to the view before this check, whatever the status. So
                // onLoadPostUrl runs for every successful response, and status 1 additionally
                // shows the server's desc in a centred toast.
                if(status == 1){
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

}
