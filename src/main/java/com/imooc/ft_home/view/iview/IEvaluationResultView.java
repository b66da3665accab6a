/*
 * Single callback that delivers a loaded EvaluationResultBean to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.EvaluationResultBean;

public interface IEvaluationResultView {

    void onLoadEvaluationResult(EvaluationResultBean evaluationResultBean);
}
