/*
 * Callbacks for a loaded answer and for removing the comment at a list position.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.AnswerBean;

public interface IAnswerView {

    void onLoadAnswer(AnswerBean answer);

    void onDeleteComment(int position);
}
