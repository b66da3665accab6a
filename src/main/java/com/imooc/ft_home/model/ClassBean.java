/*
 * Holds a class id, its name and a newperiodId, all strings and read-only once filled.
 */
package com.imooc.ft_home.model;

/**
 * Returned by GET /sat/etlzssfstudent/syn/period.
 */
public class ClassBean {

    private String classId;
    private String name;
    private String newperiodId;

    public String getClassId() {
        return classId;
    }

    public String getName() {
        return name;
    }

    public String getNewperiodId() {
        return newperiodId;
    }
}
