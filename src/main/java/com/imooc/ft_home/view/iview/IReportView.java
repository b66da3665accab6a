/*
 * Callbacks for a loaded ReportBean and for a remark made of content and chart strings.
 */
package com.imooc.ft_home.view.iview;

import com.imooc.ft_home.model.ReportBean;

public interface IReportView {

    void onLoadReport(ReportBean reportBean);

    void onRemark(String content, String chart);
}
