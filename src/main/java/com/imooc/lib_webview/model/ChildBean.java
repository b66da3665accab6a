package com.imooc.lib_webview.model;

/**
 * A child of the signed-in parent (GET /question/api/userchild), handed to the evaluation page
 * as JSON; status 1 marks the current child.
 */
public class ChildBean {
    private long id;
    private String name;
    private int sex;
    private String age;
    private String birthday;
    private String grade;
    private String gradeName;
    private String relation;
    private String relationName;
    private int status;

    public int getStatus() {
        return status;
    }
}
