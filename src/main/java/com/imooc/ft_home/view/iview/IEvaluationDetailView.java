/*
 * Callbacks that deliver a loaded EvaluationDetailBean and a post URL string, each through its own
 * method.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.EvaluationDetailBean;

public interface IEvaluationDetailView {

    void onLoadEvaluation(EvaluationDetailBean evaluationDetailBean);

    void onLoadPostUrl(String url);
}
