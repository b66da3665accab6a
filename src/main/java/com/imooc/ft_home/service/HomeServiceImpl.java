package com.imooc.ft_home.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.ft_home.api.RequestCenter;
import com.imooc.ft_home.model.EvaluationDetailBean;
import com.imooc.ft_home.v3.evaluation.PayActivityV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.lib_base.ft_home.service.HomeService;
import com.imooc.lib_network.retrofit.HCallback;
import com.imooc.lib_network.retrofit.interfaces.IHttpResult;

/**
 * ARouter provider of the home module: HomeImpl reaches it under this path.
 */
@Route(path = "/home/home_service")
public class HomeServiceImpl implements HomeService {

    @Override
    public void init(Context context) {
    }

    /**
     * Opens the purchase screen for the evaluation an H5 page names, with the picture, name and
     * price its details give (the page hands over the id alone).
     */
    @Override
    public void startPayActivity(final Context context, final String examId) {
        RequestCenter.examdetail(context, examId, new HCallback<EvaluationDetailBean>() {
            @Override
            public void onSuccess(EvaluationDetailBean detail, int code, String msg, IHttpResult result) {
                if (detail == null) {
                    return;
                }
                Intent intent = new Intent(context, PayActivityV3.class);
                intent.putExtra("examId", examId);
                intent.putExtra("url", detail.getImage());
                intent.putExtra("nameStr", detail.getName());
                intent.putExtra("amountStr", detail.getPrice());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public void startHomeActivity(Context context) {
        MainActivity.start(context);
    }
}
