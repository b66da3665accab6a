/*
 * Single callback that delivers a loaded CourseBean to an audio list screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseBean;

public interface IAudioListView {

    void onLoadCourse(CourseBean course);
}
