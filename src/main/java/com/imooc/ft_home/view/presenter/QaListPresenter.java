/*
 * Loads question-and-answer pages and removes entries through RequestCenter for an IQaListView.
 * findQa and findQa1 fill the same onLoadQa, one keyed by userOption and the other by teacherId.
 * Both send null on error, so the list always gets an answer. question1 shows a fixed centered
 * toast on success and then passes the id to the view's onDelete.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.QaBean;
import com.imooc.ft_home.view.iview.IQaListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

public class QaListPresenter {
    private IQaListView iQaListView;

    public QaListPresenter(IQaListView iQaListView) {
        this.iQaListView = iQaListView;
    }

    /**
     * Both lookups use the same callback shape and a fixed 10 after index, so the view can page
     * through either result the same way. A null result means the page failed.
     */
    public void findQa(Context context, int userOption, int index) {
        RequestCenter.findQa(context, userOption, index, 10, new HCallback<QaBean>() {
            @Override
            public void onSuccess(QaBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iQaListView.onLoadQa(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iQaListView.onLoadQa(null);
            }
        });
    }

    public void findQa1(Context context, long teacherId, int index) {
        RequestCenter.findQa1(context, teacherId, index, 10, new HCallback<QaBean>() {
            @Override
            public void onSuccess(QaBean response, int errCode, String errMsg, IHttpResult iHttpResult) {
                iQaListView.onLoadQa(response);
            }

            @Override
            public void onError(int errorCode, String msg) {
                super.onError(errorCode, msg);
                iQaListView.onLoadQa(null);
            }
        });
    }

    /**
     * errCode is not checked here, so any onSuccess triggers both the toast and onDelete. The
     * toast is shown first, and the id comes from the argument rather than the reply.
     */
    public void question1(Context context, String id) {
        RequestCenter.question1(context, id, new HCallback<Object>() {
            @Override
            public void onSuccess(Object response, int errCode, String errMsg, IHttpResult iHttpResult) {
                Toast toast = Toast.makeText(context.getApplicationContext(), "删除成功", Toast.LENGTH_SHORT);
                toast.setText("删除成功");
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
                iQaListView.onDelete(id);
            }
        });
    }
}
