/*
 * Loads one page of training courses for a category and hands it to the ITeachListView, passing
 * null when the request fails. The two overloads differ only in whether an order value is
 * forwarded, and both share the same view callback.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.view.iview.ITeachListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

// 培训 课程列表
public class TeachListPresenter {
    private ITeachListView iTeachListView;

    public TeachListPresenter(ITeachListView iTeachListView) {
        this.iTeachListView = iTeachListView;
    }

    // 课程列表
    public void courseList(Context context, String categoryId, final int pageNum) {
        // Page size is fixed at 10; pageNum is passed through unchanged.
        RequestCenter.courseList(context, categoryId, pageNum, 10, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean data, int error, String msg, IHttpResult orgData) {
                iTeachListView.onLoadCourse(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null tells the view the page failed to load.
                iTeachListView.onLoadCourse(null);
            }
        });
    }

    /**
     * Same as above, but order is also sent to the request. The view cannot tell which overload
     * produced a result.
     */
    public void courseList(Context context, String categoryId, final int pageNum, int order) {
        RequestCenter.courseList(context, categoryId, pageNum, 10, order, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean data, int error, String msg, IHttpResult orgData) {
                iTeachListView.onLoadCourse(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                iTeachListView.onLoadCourse(null);
            }
        });
    }

}
