/*
 * Loads course pages for an IReadListView through RequestCenter, using two overloads that differ
 * only in an extra userCompose value. Both forward nowTime, index and a fixed 10, and deliver the
 * CourseBean to onLoadCourse. Both send null after an error, so the view handles one result path
 * for either request.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.view.iview.IReadListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class ReadListPresenter {
    private IReadListView iReadListView;

    public ReadListPresenter(IReadListView iReadListView) {
        this.iReadListView = iReadListView;
    }

    public void courseList(Context context, String nowTime, int index) {
        RequestCenter.courseList(context, nowTime, index, 10, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iReadListView.onLoadCourse(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iReadListView.onLoadCourse(null);
            }
        });
    }

    /**
     * Same flow as the three-argument overload. userCompose is passed after the 10; the result is
     * handled identically.
     */
    public void courseList(Context context, String nowTime, int index, int userCompose) {
        RequestCenter.courseList(context, nowTime, index, 10, userCompose, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iReadListView.onLoadCourse(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iReadListView.onLoadCourse(null);
            }
        });
    }
}
