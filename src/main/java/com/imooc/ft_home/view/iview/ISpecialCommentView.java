/*
 * Callbacks delivering comments with their sort value, comment and like completion, and a comment
 * total.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CommentBean;

public interface ISpecialCommentView {
    void onLoadComment(CommentBean commentBean, int sort);
    void onComment();
    void onLike(int pos, int sort);
    void onLoadCount(int commentSum);
}
