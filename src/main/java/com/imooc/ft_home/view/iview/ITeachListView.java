/*
 * Single callback that hands a loaded CourseBean to the implementing view.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseBean;

public interface ITeachListView {
    void onLoadCourse(CourseBean courseBean);
}
