/*
 * Callbacks that deliver a CourseBean and a CourseEvaluationBean, each through its own method.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseEvaluationBean;

public interface ICourseListView {
    void onLoadCourse(CourseBean course);
    void onLoadCourseEvaluation(CourseEvaluationBean courseEvaluationBean);
}
