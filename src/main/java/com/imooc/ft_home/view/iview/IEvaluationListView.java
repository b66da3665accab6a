/*
 * Evaluation list callbacks that deliver an EvaluationBean, a TipBean and a list of ChildBean,
 * each through its own method.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ChildBean;
import com.imooc.ft_home.model.EvaluationBean;
import com.imooc.ft_home.model.TipBean;

import java.util.List;

public interface IEvaluationListView {
    void onLoadEvaluation(EvaluationBean evaluationBean);

    void onLoadTip(TipBean tipBean);

    void onLoadChildren(List<ChildBean> children);
}
