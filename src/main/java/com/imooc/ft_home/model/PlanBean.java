package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /member/api/umsCompulsoryCourse/my/page.
 */
public class PlanBean {

    private String taskId;
    private String taskName;
    private String startTime;
    private List<TaskBean> resourceVOList;

    public String getTaskId() {
        return taskId;
    }

    public String getTaskName() {
        return taskName;
    }

    public String getStartTime() {
        return startTime;
    }

    public List<TaskBean> getResourceVOList() {
        return resourceVOList;
    }
}
