/*
 * Loads category data and an update-time string through RequestCenter and forwards both to
 * ICourseView. Neither call reports failures to the view.
 */
package com.imooc.ft_home.v3.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CategoryBean;
import com.imooc.ft_home.v3.iview.ICourseView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CoursePresenter {
    private ICourseView iCourseView;

    public CoursePresenter(ICourseView iCourseView) {
        this.iCourseView = iCourseView;
    }

    public void category(Context context) {
        // The category request always sends the fixed argument "2".
        RequestCenter.category(context, "2", new HCallback<CategoryBean>() {
            @Override
            public void onSuccess(CategoryBean categoryBean, int code, String msg, IHttpResult httpResult) {
                iCourseView.onLoadCategory(categoryBean);
            }
        });
    }

    public void updateTime(Context context) {
        RequestCenter.updateTime(context, new HCallback<String>() {
            @Override
            public void onSuccess(String s, int code, String msg, IHttpResult httpResult) {
                // The string from the server goes to the view unchanged.
                iCourseView.updateTime(s);
            }
        });
    }
}
