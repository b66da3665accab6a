/*
 * Single callback that delivers a loaded CourseBean to a read list screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseBean;

public interface IReadListView {

    void onLoadCourse(CourseBean course);
}
