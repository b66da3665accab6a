/*
 * Callbacks that deliver an evaluation result, a recommended CourseBean and a post URL, each
 * through its own method.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.EvaluationResultBean;

public interface IEvaluationResult1View {

    void onLoadEvaluationResult(EvaluationResultBean evaluationResultBean);

    void onLoadCourseRecommend(CourseBean course);

    void onLoadPostUrl(String url);
}
