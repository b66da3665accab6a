package com.imooc.ft_home.model;

import java.util.List;

/**
 * Returned by GET /question/api/examresult/record.
 */
public class ReportBean {

    private List<SubReportBean> records;

    public List<SubReportBean> getRecords() {
        return records;
    }

    public static class SubReportBean {

        private int id;
        private String name;
        private String remark;
        private String createTime;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
