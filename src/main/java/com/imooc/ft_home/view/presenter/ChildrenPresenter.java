/*
 * Loads, for a task, the list of classes and then the per-student results of one class. myChildren
 * takes a taskId. classTask takes a classId plus the same kind of taskId. Each result goes to its
 * own IChildrenView method, or null goes there on a request error. The two requests are
 * independent here, so any ordering between them comes from the caller.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ClassBean;
import com.imooc.ft_home.model.StudentBean;
import com.imooc.ft_home.view.iview.IChildrenView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

/**
 * 做题情况
 * */
public class ChildrenPresenter {

    private IChildrenView iChildrenView;

    public ChildrenPresenter(IChildrenView iChildrenView) {
        this.iChildrenView = iChildrenView;
    }

    /**
     * 获取我的组织列表
     * */
    public void myChildren(Context context, String taskId) {
        // The list is forwarded as delivered. null comes from onError, though a success with no
        // data could also pass null.
        RequestCenter.myChildren(context, taskId, new HCallback<List<ClassBean>>() {
            @Override
            public void onSuccess( List<ClassBean> list, int code, String msg, IHttpResult iHttpResult) {
                iChildrenView.onLoadClass(list);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iChildrenView.onLoadClass(null);
            }
        });
    }

    /**
     * 查询做题情况
     * */
    public void classTask(Context context, String classId, String taskId) {
        RequestCenter.classTask(context, classId, taskId, new HCallback<List<StudentBean>>() {
            @Override
            public void onSuccess(List<StudentBean> entity, int statusCode, String msg, IHttpResult iHttpResult) {
                // entity is forwarded whatever the status code.
                iChildrenView.onLoadStudent(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // null marks a failed request for the student list.
                iChildrenView.onLoadStudent(null);
            }
        });
    }
}
