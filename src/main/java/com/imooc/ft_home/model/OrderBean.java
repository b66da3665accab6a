/*
 * Holds a list of orders under records. Each SubOrderBean is one order with ids, goods name and
 * type, picture, amount, channel, an extra string, a creation time and a status. SubOrderBean is
 * Serializable so a single order can go through Java serialization. status is its only setter, so
 * a screen can change an order's state in place.
 */
package com.imooc.ft_home.model;

import java.io.Serializable;
import java.util.List;

/**
 * Returned by GET /pay/api/pay/payGoodOrder/page.
 */
public class OrderBean {

    private List<SubOrderBean> records;

    public List<SubOrderBean> getRecords() {
        return records;
    }

    /**
     * Returned by GET /question/api/exam/pay/{examId} and POST /question/api/exam/payWithChild.
     */
    public static class SubOrderBean implements Serializable {

        private String orderId;
        private String payOrderId;
        private String goodsName;
        private int goodsType;
        private String img;
        /**
         * amount is a string, so sums and comparisons need parsing first.
         */
        private String amount;
        private String channelId;
        /**
         * extra is kept as raw text and is not parsed here; ExtraBean is the type that holds its
         * child details.
         */
        private String extra;
        private String createTime;
        private int status;

        public String getOrderId() {
            return orderId;
        }

        public String getPayOrderId() {
            return payOrderId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public int getGoodsType() {
            return goodsType;
        }

        public String getImg() {
            return img;
        }

        public String getAmount() {
            return amount;
        }

        public String getChannelId() {
            return channelId;
        }

        public String getExtra() {
            return extra;
        }

        public String getCreateTime() {
            return createTime;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
