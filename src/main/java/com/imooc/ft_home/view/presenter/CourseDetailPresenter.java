/*
 * Sends a course subscription change through RequestCenter and tells ICourseDetailView once the
 * server answers.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.ICourseDetailView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CourseDetailPresenter {
    private ICourseDetailView iCourseDetailView;

    public CourseDetailPresenter(ICourseDetailView iCourseDetailView) {
        this.iCourseDetailView = iCourseDetailView;
    }

    /**
     * status is final so the callback can echo the requested value to onSubscrib. The response
     * body and code are ignored, so any successful response counts. Errors never reach the view.
     */
    public void subscrib(Context context, String id, final int status) {
        RequestCenter.subscrib(context, id, status, new HCallback<Object>() {
            @Override
            public void onSuccess(Object object, int code, String desc, IHttpResult response) {
                iCourseDetailView.onSubscrib(status);
            }
        });
    }
}
