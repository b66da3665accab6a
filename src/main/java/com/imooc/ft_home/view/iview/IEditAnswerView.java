/*
 * Single callback that hands back the edited comment content as a string.
 */
package com.imooc.ft_home.view.iview;

public interface IEditAnswerView {

    public void onEditComment(String content);
}
