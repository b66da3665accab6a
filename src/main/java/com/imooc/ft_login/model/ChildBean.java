/*
 * Holds one child's fields for reading, and status is the only field with a setter. Being
 * Serializable, a whole ChildBean can be put in an Intent or a Bundle.
 */
package com.imooc.ft_login.model;

import java.io.Serializable;

/**
 * A child of the signed-in user (/question/api/userchild).
 */
public class ChildBean implements Serializable {

    private long id;
    private String name;
    private int sex;
    private String birthday;
    private String grade;
    private String gradeName;
    /**
     * grade and relation pair with gradeName and relationName; the login RequestCenter's saveChild
     * and editChild send grade and relation, not the names.
     */
    private String relation;
    private String relationName;
    /**
     * Status 1 is what the login RequestCenter's currentChild sends to make a child current.
     */
    private int status;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getGrade() {
        return grade;
    }

    public String getGradeName() {
        return gradeName;
    }

    public String getRelation() {
        return relation;
    }

    public String getRelationName() {
        return relationName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
