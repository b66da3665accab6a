/*
 * Declares callbacks that deliver loaded course info and its catalogue to a course detail view.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.CatalogueBean;
import com.imooc.ft_home.model.CourseInfoBean;

public interface ICourseDetailViewV3 {
    void onLoadCourseInfo(CourseInfoBean bean);
    void onLoadCatalogue(CatalogueBean bean);
}
