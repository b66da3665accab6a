/*
 * Callbacks delivering comments, a tutor id, and completion of commenting or of liking at a
 * position.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CommentBean;

public interface ITwoCommentView {
    void onLoadComment(CommentBean commentBean);
    void onLoadTutor(int tutorId);
    void onComment();
    void onLike(int pos,int sort);
}
