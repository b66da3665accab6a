package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /stream/api/mediaCourse/list and GET /stream/api/mediaCourse/reco.
 */
public class SpecialBean {

    private int total;
    private List<SubSpecialBean> data;

    public int getTotal() {
        return total;
    }

    public List<SubSpecialBean> getData() {
        return data;
    }

    public static class SubSpecialBean {

        private String id;
        private String name;
        private String imgUrl;
        private String expertName;
        private String expertImg;
        private int playNum;
        private String statusDesc;
        private String type;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getExpertName() {
            return expertName;
        }

        public String getExpertImg() {
            return expertImg;
        }

        public int getPlayNum() {
            return playNum;
        }

        public String getStatusDesc() {
            return statusDesc;
        }

        public String getType() {
            return type;
        }
    }
}
