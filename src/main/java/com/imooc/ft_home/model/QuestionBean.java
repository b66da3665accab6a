package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Returned by GET /question/api/examresult/examresultvo/{examId} and GET
 * /question/api/examresult/examresultvo/tour/{examId}. The whole bean is also posted back to
 * /question/api/examresult/next after each answer, with the options' status and selectedNum set by
 * the screen.
 */
public class QuestionBean {

    /**
     * Read by no screen; it goes back with the answers so the server knows the exam.
     */
    private String examId;
    private int selectedNum;
    private List<SubQuestionBean> subjectVOS;

    public void setSelectedNum(int selectedNum) {
        this.selectedNum = selectedNum;
    }

    public List<SubQuestionBean> getSubjectVOS() {
        return subjectVOS;
    }

    public static class SubQuestionBean implements Serializable {

        private int sort;
        private String title;
        private List<OptionBean> subjectOptionVOS;

        public int getSort() {
            return sort;
        }

        public String getTitle() {
            return title;
        }

        public List<OptionBean> getSubjectOptionVOS() {
            return subjectOptionVOS;
        }

        public static class OptionBean implements Serializable {

            private String name;
            /**
             * "1" marks the option the user chose, "0" the others.
             */
            private String status;

            public String getName() {
                return name;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
