/*
 * Callbacks delivering a StatusBean paired with a TaskBean, a list of PlanBean entries, and a list
 * of day strings.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.PlanBean;
import com.imooc.ft_home.model.StatusBean;
import com.imooc.ft_home.model.TaskBean;

import java.util.List;

public interface ITaskView {
    void onLoadStatus(StatusBean statusBean, TaskBean taskBean);
    void onLoadTask(List<PlanBean> planBeans);
    void onLoadGrade(List<String> days);
}
