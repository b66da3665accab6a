/*
 * Declares callbacks for loaded comments, a tutor id, likes and commenting.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.CommentBean;

public interface ITwoCommentViewV3 {
    void onLoadComment(CommentBean bean);
    void onLoadTutor(int id);
    void onLike(int id,int type);
    void onComment();
}
