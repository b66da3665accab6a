package com.imooc.ft_home.model;

public class TaskBean {

    private String taskId;
    private String resourceId;
    private String resourceName;
    private int resourceType;
    private int isComplate;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getResourceId() {
        return resourceId;
    }

    public String getResourceName() {
        return resourceName;
    }

    public int getResourceType() {
        return resourceType;
    }

    public int getIsComplate() {
        return isComplate;
    }

    public void setIsComplate(int isComplate) {
        this.isComplate = isComplate;
    }
}
