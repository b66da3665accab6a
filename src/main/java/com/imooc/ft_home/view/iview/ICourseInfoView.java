/*
 * Callbacks that deliver course details and a recommended CourseBean, each through its own method.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.CourseBean;
import com.imooc.ft_home.model.CourseInfoBean;

public interface ICourseInfoView {

    void onLoadCourseInfo(CourseInfoBean courseInfoBean);

    void onLoadCourseRecommend(CourseBean course);
}
