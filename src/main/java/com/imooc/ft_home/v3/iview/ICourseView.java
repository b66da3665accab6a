/*
 * Declares callbacks for a time string update and for loaded category data.
 */
package com.imooc.ft_home.v3.iview;

import com.imooc.ft_home.model.CategoryBean;

public interface ICourseView {
    void updateTime(String time);
    void onLoadCategory(CategoryBean bean);
}
