/*
 * Screen callbacks for showing and hiding a loading view, interest-finish counts, evaluations, a
 * no-argument toGather call, and a recommended CourseBean.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CountInterestFinishBean;
import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.EvaluationBean;

public interface IMyView {

    void showLoadingView();

    void hideLoadingView();

    void onLoadCountInterestFinish(CountInterestFinishBean countInterestFinishBean);

    void onLoadEvaluation(EvaluationBean evaluationBean);

    void toGather();

    void onLoadCourseRecommend(CourseBean course);
}
