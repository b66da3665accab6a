package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by POST /search/firstPage and POST /search/more.
 */
public class SearchBean {

    private int total;
    private String mt;
    private List<SubSearchBean> data;

    public int getTotal() {
        return total;
    }

    public String getMt() {
        return mt;
    }

    public List<SubSearchBean> getData() {
        return data;
    }

    public static class SubSearchBean {

        private String id;
        private int type;
        private String title;
        private String description;
        private String pic;
        private String groupId;
        private String isCharge;
        private String price;
        private String tags;
        private List<String> courseTag;
        private int testedNum;

        public String getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getPic() {
            return pic;
        }

        public String getGroupId() {
            return groupId;
        }

        public String getIsCharge() {
            return isCharge;
        }

        public String getPrice() {
            return price;
        }

        public String getTags() {
            return tags;
        }

        public List<String> getCourseTag() {
            return courseTag;
        }

        public int getTestedNum() {
            return testedNum;
        }
    }
}
