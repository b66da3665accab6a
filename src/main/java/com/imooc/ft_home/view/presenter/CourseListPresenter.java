/*
 * Fetches paged course lists for one ICourseListView: interest/finish lists, audio lists with or
 * without a next-special id, and hot course evaluations. Each request uses a page size of 10 and
 * feeds either onLoadCourse or onLoadCourseEvaluation. On error the same view method receives
 * null, so the view must treat null as a failed page. Because three methods share onLoadCourse,
 * the callback alone does not tell the view which request produced a bean.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseEvaluationBean;
import com.imooc.ft_home.view.iview.ICourseListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class CourseListPresenter {
    private ICourseListView iCourseListView;

    public CourseListPresenter(ICourseListView iCourseListView) {
        this.iCourseListView = iCourseListView;
    }

    /**
     * type and page are sent unchanged with a page size of 10.
     */
    public void interestFinishList(Context context, int type, int page) {

        RequestCenter.interestFinishList(context, type, page, 10, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int status, String desc, IHttpResult response) {
                iCourseListView.onLoadCourse(courseBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iCourseListView.onLoadCourse(null);
            }
        });
    }

    public void audioList(Context context, int page) {

        RequestCenter.audioList(context, page, 10, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int status, String desc, IHttpResult response) {
                iCourseListView.onLoadCourse(courseBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iCourseListView.onLoadCourse(null);
            }
        });
    }

    /**
     * Works like the two-argument audioList but also sends nextSpecialId in the same request.
     * Results and errors still go to onLoadCourse.
     */
    public void audioList(Context context, int page, int nextSpecialId) {

        RequestCenter.audioList(context, page, 10, nextSpecialId, new HCallback<CourseBean>() {
            @Override
            public void onSuccess(CourseBean courseBean, int status, String desc, IHttpResult response) {
                iCourseListView.onLoadCourse(courseBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iCourseListView.onLoadCourse(null);
            }
        });
    }

    /**
     * Hot courses come back as a CourseEvaluationBean and go to onLoadCourseEvaluation, not
     * onLoadCourse. On error that method gets null.
     */
    public void hotCourse(Context context, int page) {
        RequestCenter.hotCourse(context, page, 10, new HCallback<CourseEvaluationBean>() {
            @Override
            public void onSuccess(CourseEvaluationBean courseEvaluationBean, int status, String desc, IHttpResult response) {
                iCourseListView.onLoadCourseEvaluation(courseEvaluationBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iCourseListView.onLoadCourseEvaluation(null);
            }
        });
    }
}
