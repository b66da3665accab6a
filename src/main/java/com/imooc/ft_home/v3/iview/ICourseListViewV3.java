/*
 * Declares one callback that delivers a loaded CourseBean.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.CourseBean;

public interface ICourseListViewV3 {
    void onLoadCourse(CourseBean bean);
}
