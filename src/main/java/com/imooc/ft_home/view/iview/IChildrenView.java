/*
 * Callbacks that deliver a list of ClassBean and a list of StudentBean, each through its own
 * method, to the implementing screen.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ClassBean;
import com.imooc.ft_home.model.StudentBean;

import java.util.List;

public interface IChildrenView {

    void onLoadClass(List<ClassBean> classBeans);

    void onLoadStudent(List<StudentBean> studentBeans);
}
