/*
 * Single callback that delivers a loaded EvaluationBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.EvaluationBean;

public interface IMyEvaluationListView {

    void onLoadEvaluation(EvaluationBean evaluationBean);
}
