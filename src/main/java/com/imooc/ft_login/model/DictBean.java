package com.imooc.ft_login.model;

import java.util.List;

/**
 * The relation and grade choices of the child form (/question/api/userchild/getDict).
 */
public class DictBean {

    private List<SubDictBean> grade;
    private List<SubDictBean> relation;

    public List<SubDictBean> getGrade() {
        return grade;
    }

    public List<SubDictBean> getRelation() {
        return relation;
    }

    /**
     * One choice: the label shown and the value sent.
     */
    public static class SubDictBean {

        private String label;
        private String value;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
