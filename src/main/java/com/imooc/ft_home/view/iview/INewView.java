/*
 * Single callback that delivers a loaded CourseEvaluationBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseEvaluationBean;

public interface INewView {

    void onLoadCourseEvaluation(CourseEvaluationBean courseEvaluationBean);
}
