/*
 * Groups medals under a type name. Each SubMedalBean has a name, text, a normal and a highlight
 * picture, and two int codes, all read-only.
 */
package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /member/api/memberMedal.
 */
public class MedalBean {

    private String typeName;
    private List<SubMedalBean> memberMedalList;

    public String getTypeName() {
        return typeName;
    }

    public List<SubMedalBean> getMemberMedalList() {
        return memberMedalList;
    }

    public static class SubMedalBean {

        private String name;
        private String content;
        private String pic;
        private String highlightPic;
        /**
         * highlLi and state are plain ints. Nothing here chooses between pic and highlightPic, so
         * a caller makes that choice itself.
         */
        private int highlLi;
        private int state;

        public String getName() {
            return name;
        }

        public String getContent() {
            return content;
        }

        public String getPic() {
            return pic;
        }

        public String getHighlightPic() {
            return highlightPic;
        }

        public int getHighlLi() {
            return highlLi;
        }

        public int getState() {
            return state;
        }
    }
}
