/*
 * Callbacks for a loaded QuestionBean, a commit at a position, and finishing the activity.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.QuestionBean;

public interface IQuestionView {

    void onLoadQuestion(QuestionBean questionBean);

    void onCommit(int position);

    void finishActivity();
}
