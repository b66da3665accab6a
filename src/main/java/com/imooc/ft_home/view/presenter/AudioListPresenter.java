/*
 * Loads one page of courses for a category and hands it to the IAudioListView set in the
 * constructor. There are two overloads: one sends category and page, and the other also sends
 * findType. Both pass a fixed 10 after the page and forward the bean for any delivered response.
 * Both pass null to onLoadCourse when the request fails.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.view.iview.IAudioListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 音频列表
 * */
public class AudioListPresenter {

    /**
     * Receives the results of both overloads through the same onLoadCourse.
     */
    private IAudioListView iAudioListView;

    public AudioListPresenter(IAudioListView iAudioListView) {
        this.iAudioListView = iAudioListView;
    }

    /**
     * 课程列表接口
     * */
    public void courseList(Context context, String categoryId, int page) {
        // Calls the RequestCenter overload that takes no findType.
        RequestCenter.courseList(context, categoryId, page, 10, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iAudioListView.onLoadCourse(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                // null marks a failed load.
                iAudioListView.onLoadCourse(null);
            }
        });
    }

    /**
     * 课程列表接口
     * */
    public void courseList(Context context, String categoryId, int page, int findType) {
        // findType is passed straight through. The result looks the same to the view as from the
        // other overload, so the caller has to remember which one it used.
        RequestCenter.courseList(context, categoryId, page, 10, findType, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean entity, int statusCode, String msg, IHttpResult iHttpResult) {
                iAudioListView.onLoadCourse(entity);
            }

            @Override
            public void onError(int code, String msg) {
                super.onError(code, msg);
                iAudioListView.onLoadCourse(null);
            }
        });
    }
}
