/*
 * Drives an evaluation result screen. It loads the result for a result id, fetches recommended
 * courses either generally or for given course ids, and loads a post URL, each through
 * RequestCenter into IEvaluationResult1View. Both recommendation methods report to the same
 * onLoadCourseRecommend, so the view keeps whichever answer arrives last. None of these callbacks
 * override onError, so failed requests produce no view call.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.EvaluationResultBean;
import com.imooc.ft_home.view.iview.IEvaluationResult1View;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class EvaluationResult1Presenter {
    private IEvaluationResult1View iEvaluationResult1View;

    public EvaluationResult1Presenter(IEvaluationResult1View iEvaluationResult1View) {
        this.iEvaluationResult1View = iEvaluationResult1View;
    }

    public void examresult(Context context, int resultId) {

        // The result bean goes to the view without any status check.
        RequestCenter.examresult(context, resultId, new HCallback<EvaluationResultBean>() {
            @Override
            public void onSuccess(EvaluationResultBean evaluationResultBean, int status, String desc, IHttpResult response) {
                //加载结果数据
                iEvaluationResult1View.onLoadEvaluationResult(evaluationResultBean);
            }
        });
    }

    public void courseRecommend(Context context) {

        // Passes null as the course id, with page 1 and five items.
        RequestCenter.courseRecommend(context, null, 1, 5, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int status, String desc, IHttpResult response) {
                iEvaluationResult1View.onLoadCourseRecommend(courseBean);
            }
        });
    }

    public void courseRecommend1(Context context, List<Integer> courseIdList) {
        // Sends the caller's courseIdList with page 1 and a size of 5. The list is forwarded as
        // given, without any null or empty check here.
        RequestCenter.courseRecommend1(context, 1, 5, courseIdList, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int status, String desc, IHttpResult response) {
                iEvaluationResult1View.onLoadCourseRecommend(courseBean);
            }
        });
    }

    public void examPostUrl(final Context context, String examId) {
        RequestCenter.examPostUrl(context, examId, new HCallback<String>() {
            @Override
            public void onSuccess(String url, int status, String desc, IHttpResult response) {
                //加载url
                iEvaluationResult1View.onLoadPostUrl(url);
                // The URL reaches the view first for any status. Status 1 then adds a centred
                // toast with the server's desc.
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
