/*
 * Declares callbacks for the comment count, loaded comments with an id, likes and commenting.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.CommentBean;

public interface ICommentView {
    void onLoadCount(int count);
    void onLoadComment(CommentBean bean,int id);
    void onLike(int id,int type);
    void onComment();
}
