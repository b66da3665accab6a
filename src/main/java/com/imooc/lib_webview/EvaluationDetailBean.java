package com.imooc.lib_webview;

/**
 * An evaluation's details (GET /question/api/exam/examdetail/{examId}); the web page reads its
 * name and picture.
 */
public class EvaluationDetailBean {
    private String name;
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
