/*
 * Question detail callbacks: the question itself, a tutor id, a comment for a position, the
 * comment count, a posted comment, and a like result with a type and an id.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CommentBean;
import com.imooc.ft_home.model.QaInfoBean;

public interface IQuestionInfoView {

    void onLoadQuestion(QaInfoBean qaInfoBean);

    void onLoadTutor(int tutorId);

    void onLoadComment(CommentBean comment, int pos);

    void onLoadCount(int count);

    void onComment();

    void onLike(int type, int activityLikeId);
}
