/*
 * Describes one child: a long id, a name, the age as a string, and sex and status as int codes.
 * All fields are read-only once filled.
 */
package com.imooc.ft_home.model;

/**
 * Returned by GET /question/api/userchild.
 */
public class ChildBean {

    private long id;
    private String name;
    private String age;
    private int sex;
    private int status;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAge() {
        return age;
    }

    public int getSex() {
        return sex;
    }

    public int getStatus() {
        return status;
    }
}
