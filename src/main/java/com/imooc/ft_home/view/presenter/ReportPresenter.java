/*
 * Loads report pages and saves remarks through RequestCenter for an IReportView. report answers
 * the view on success, and with null on error. remark treats a nonzero errCode as a failure by
 * routing it into the callback's own onError.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.ReportBean;
import com.imooc.ft_home.view.iview.IReportView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class ReportPresenter {
    private IReportView iReportView;

    public ReportPresenter(IReportView iReportView) {
        this.iReportView = iReportView;
    }

    public void report(Context context, String time, int index) {
        RequestCenter.report(context, time, index, 10, new HCallback<ReportBean>() {
            @Override
            public void onSuccess(ReportBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iReportView.onLoadReport(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iReportView.onLoadReport(null);
            }
        });
    }

    /**
     * Calling onError from onSuccess sends a server-side rejection through the same error handling
     * as a failed request, and the return skips the toast. So onRemark fires only on errCode 0 and
     * echoes the id and remark that were sent.
     */
    public void remark(Context context, String id, String remark) {
        RequestCenter.remark(context, id, remark, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {
                if (errCode != 0) {
                    onError(errCode, errMsg);
                    return;
                }
                Toast toast = Toast.makeText(context.getApplicationContext(), "修改成功", Toast.LENGTH_SHORT);
                toast.setText("修改成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                iReportView.onRemark(id, remark);
            }
        });
    }
}
