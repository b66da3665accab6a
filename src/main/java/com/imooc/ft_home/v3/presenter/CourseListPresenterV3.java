/*
 * Fetches one page of courses for a classification id, 10 per page. The result goes to
 * ICourseListViewV3, or null when the request fails.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.v3.iview.ICourseListViewV3;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CourseListPresenterV3 {
    private ICourseListViewV3 iCourseListViewV3;

    public CourseListPresenterV3(ICourseListViewV3 iCourseListViewV3) {
        this.iCourseListViewV3 = iCourseListViewV3;
    }

    public void courseList(Context context, String classifyId, int page) {
        RequestCenter.courseList(context, classifyId, page, 10, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int code, String msg, IHttpResult httpResult) {
                iCourseListViewV3.onLoadCourse(courseBean);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // Null is the only failure signal the view receives. The error code and message go
                // no further than super.onError.
                iCourseListViewV3.onLoadCourse(null);
            }
        });
    }
}
