/*
 * Joins a circle and fetches its code, reporting to the ICircleDetailView set in the constructor.
 * Joining treats status 0 as success: it shows a centred confirmation toast and passes the
 * returned status list to onJoin. Any other status only shows the server message. The code request
 * forwards the returned string to onLoadCode. Neither request overrides onError.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.CircleInfoBean;
import com.imooc.ft_home.view.iview.ICircleDetailView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

import java.util.List;

/**
 * 详情
 * */
public class CircleDetailPresenter {

    private ICircleDetailView iCircleDetailView;

    public CircleDetailPresenter(ICircleDetailView iCircleDetailView) {
        this.iCircleDetailView = iCircleDetailView;
    }

    /**
     * 加入
     * */
    public void joinPlan(final Context context, long planId) {
        // The response body is a list of CircleInfoBean.StatusBean, which is handed to the view
        // only on status 0.
        RequestCenter.joinPlan(context, planId, new HCallback<List<CircleInfoBean.StatusBean>>() {
            @Override
            public void onSuccess(List<CircleInfoBean.StatusBean> list, int code, String msg, IHttpResult iHttpResult) {
                // For example, code 0 shows the toast and then calls onJoin(list), while code 1
                // shows msg and makes no view call.
                if (code == 0) {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , "加入成功", Toast.LENGTH_SHORT);
                    toast.setText("加入成功");
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    iCircleDetailView.onJoin(list);
                } else {
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    /**
     * 获取圈子口令
     * */
    public void circleCode(Context context, String planId) {
        // planId is a string here but a long in joinPlan; both go to RequestCenter unchanged.
        RequestCenter.circleCode(context, planId, new HCallback<String>() {
            @Override
            public void onSuccess(String code, int State, String msg, IHttpResult iHttpResult) {
                // The first parameter is the payload, not a status; the status is State, which is
                // not checked.
                iCircleDetailView.onLoadCode(code);
            }
        });
    }

}
