/*
 * Single callback that reports a subscribe result for the item at a position.
 */
package com.imooc.ft_home.view.iview;

public interface ICourseDetailView {

    void onSubscrib(int position);
}
