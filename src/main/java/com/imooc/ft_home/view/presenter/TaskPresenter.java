/*
 * Loads a plan's task list, a plan's status and an evaluation grade list, and forwards each to the
 * ITaskView. The list and grade calls report null from onError. The status call has no error
 * override, so the view hears nothing when it fails. status carries the caller's TaskBean through
 * to its callback, so the view can match each status to the task that asked for it.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.PlanBean;
import com.imooc.ft_home.model.StatusBean;
import com.imooc.ft_home.model.TaskBean;
import com.imooc.ft_home.view.iview.ITaskView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

// 任务
public class TaskPresenter {
    private ITaskView iTaskView;

    public TaskPresenter(ITaskView iTaskView) {
        this.iTaskView = iTaskView;
    }

    // 任务列表
    public void taskList(Context context, String planId, int pageNum) {
        // Ten tasks per page.
        RequestCenter.taskList(context, planId, pageNum, 10, new HCallback<List<PlanBean>>() {
            @Override
            public void onSuccess(List<PlanBean> data, int error, String msg, IHttpResult orgData) {
                iTaskView.onLoadTask(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null marks a failed page load.
                iTaskView.onLoadTask(null);
            }
        });
    }

    // 任务状态
    public void status(Context context, String planId, final TaskBean taskBean) {
        // taskBean is final so the anonymous callback can hand it back unchanged alongside the
        // status, null data included.
        RequestCenter.status(context, planId, new HCallback<StatusBean>() {
            @Override
            public void onSuccess(StatusBean data, int error, String msg, IHttpResult orgData) {
                iTaskView.onLoadStatus(data, taskBean);
            }
        });
    }


    // 测评列表
    public void grade(Context context) {
        RequestCenter.grade(context, new HCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data, int error, String msg, IHttpResult orgData) {
                iTaskView.onLoadGrade(data);
            }

            @Override
            public void onError(int error, String msg) {
                super.onError(error, msg);
                // Null marks a failed grade load.
                iTaskView.onLoadGrade(null);
            }
        });
    }

}
