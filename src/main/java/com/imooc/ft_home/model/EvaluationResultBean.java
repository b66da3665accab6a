/*
 * Holds one result: the list of answers, each with a sort number, a question title and the chosen
 * answer text, and a ResultTypeVO that carries only an article URL.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /question/api/examresult/history/{resultId}.
 */
public class EvaluationResultBean {

    private List<Answer> answers;
    private ResultTypeVO resultTypeVO;

    public List<Answer> getAnswers() {
        return answers;
    }

    public ResultTypeVO getResultTypeVO() {
        return resultTypeVO;
    }

    public static class Answer {

        /**
         * sort is kept as received; nothing here orders the list by it.
         */
        private int sort;
        private String title;
        private String answer;

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public String getAnswer() {
            return answer;
        }
    }

    public static class ResultTypeVO {

        private String articleUrl;

        public String getArticleUrl() {
            return articleUrl;
        }
    }
}
