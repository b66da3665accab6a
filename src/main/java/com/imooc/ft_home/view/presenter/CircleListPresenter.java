/*
 * Forwards circle list requests to RequestCenter and hands each result to the ICircleListView
 * given at construction. plan loads a page of circles, joinPlan joins one and reports the outcome
 * by toast, and planInfo loads one circle's details. Every call is asynchronous, so the view hears
 * back later through HCallback methods rather than from the return value. The view reference is
 * the only state, and it is set once and reused by every callback.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CircleBean;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.ICircleListView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

public class CircleListPresenter {
    /**
     * Receives every result; set in the constructor and read from inside the anonymous callbacks.
     */
    private ICircleListView iCircleListView;

    public CircleListPresenter(ICircleListView iCircleListView) {
        this.iCircleListView = iCircleListView;
    }

    /**
     * Sends status and page with a page size of 10. On error the view gets null, so onLoadCircle
     * must treat a null bean as a failed load.
     */
    public void plan(Context context, String status, int page) {

        RequestCenter.plan(context, status, page, 10, new HCallback<CircleBean>() {
            @Override
            public void onSuccess(CircleBean circleBean, int status, String desc, IHttpResult response) {
                iCircleListView.onLoadCircle(circleBean);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                super.onError(errorCode, errorMsg);
                iCircleListView.onLoadCircle(null);
            }
        });
    }

    /**
     * context and id are final because the anonymous callback captures them. id is handed back to
     * onJoin so the view knows which circle was joined.
     */
    public void joinPlan(final Context context, final long id) {

        RequestCenter.joinPlan(context, id, new HCallback<List<CircleInfoBean.StatusBean>>() {
            @Override
            public void onSuccess(List<CircleInfoBean.StatusBean> statusBeans, int status, String desc, IHttpResult response) {
                // Status 0 shows a centred toast with a fixed success message and then calls
                // onJoin. Any other status shows the server's desc and leaves the view untouched.
                // There is no onError override, so a failed request gives the view no call.
                if (0 == status) {
                    Toast toast = Toast.makeText(context.getApplicationContext(), "加入成功", Toast.LENGTH_SHORT);
                    toast.setText("加入成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iCircleListView.onJoin(id);
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext(), desc, Toast.LENGTH_SHORT);
                    toast.setText(desc);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * isSigned is not sent to the server; it is passed straight through to onLoadInfo with the
     * result. A failed request reaches the view not at all.
     */
    public void planInfo(Context context, long id, boolean isSigned) {
        RequestCenter.planInfo(context, id, new HCallback<CircleInfoBean>() {
            @Override
            public void onSuccess(CircleInfoBean circleInfoBean, int status, String desc, IHttpResult response) {
                iCircleListView.onLoadInfo(circleInfoBean, isSigned);
            }
        });
    }
}
