/*
 * Sends a create-circle request with the name, intro, date range and image URL, and reports the
 * outcome to the IAddCircleView given to the constructor. A status code of 0 counts as success and
 * hands the new plan id back with the name. Any other status, or a request error, calls onFail.
 * Only a non-zero status also shows the server message as a centred toast.
 */
package com.imooc.ft_home.view.presenter;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.view.iview.IAddCircleView;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * 创建圈子
 * */
public class AddCirclePresenter {

    /**
     * View that receives every result; set once in the constructor and never replaced.
     */
    private IAddCircleView iAddCircleView;

    public AddCirclePresenter(IAddCircleView iAddCircleView) {
        this.iAddCircleView = iAddCircleView;
    }

    /**
     * 创建圈子
     * */
    public void addPlan(final Context context, final String name, String intro, String startDate, String endDate
            , String imageUrl) {
        // name is final because the callback passes it back to the view along with the returned
        // id.
        RequestCenter.addPlan(context, name, intro, startDate, endDate, imageUrl, new HCallback<Long>() {
            @Override
            public void onSuccess(Long planId, int statusCode, String msg, IHttpResult iHttpResult) {
                // A delivered response is not enough on its own: only status 0 reaches onSuccess
                // of the view, any other value takes the failure branch.
                if (statusCode == 0) {
                    iAddCircleView.onSuccess(planId, name);
                } else {
                    iAddCircleView.onFail();
                    // onFail has already been called by this point; the server's msg is then shown
                    // centred on screen.
                    Toast toast = Toast.makeText(context.getApplicationContext()
                            , msg, Toast.LENGTH_SHORT);
                    toast.setText(msg);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }

            @Override
            public void onError(int code, String msg) {
                // Request errors reach the view only as onFail, with no toast shown here.
                super.onError(code, msg);
                iAddCircleView.onFail();
            }
        });
    }
}
