/*
 * Loads a course's description and a short list of recommended courses through RequestCenter, each
 * delivered to its own ICourseInfoView callback. The two requests are independent and may finish
 * in either order.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseInfoBean;
import com.imooc.ft_home.view.iview.ICourseInfoView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CourseInfoPresenter {
    private ICourseInfoView iCourseInfoView;

    public CourseInfoPresenter(ICourseInfoView iCourseInfoView) {
        this.iCourseInfoView = iCourseInfoView;
    }

    public void courseDesc(Context context, String id) {

        // No onError override, so a failed description request gives the view no callback.
        RequestCenter.courseDesc(context, id, new HCallback<CourseInfoBean>() {
            @Override
            public void onSuccess(CourseInfoBean courseInfoBean, int status, String desc, IHttpResult response) {
                iCourseInfoView.onLoadCourseInfo(courseInfoBean);
            }
        });
    }

    public void courseRecommend(Context context, String id) {

        // Asks for page 1 with five items for this course id. On error the view gets null for the
        // recommendations, so onLoadCourseRecommend must accept null.
        RequestCenter.courseRecommend(context, id, 1, 5, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int status, String desc, IHttpResult response) {
                iCourseInfoView.onLoadCourseRecommend(courseBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iCourseInfoView.onLoadCourseRecommend(null);
            }
        });
    }
}
