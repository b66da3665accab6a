package com.imooc.ft_home.service;

import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.imooc.ft_home.v3.evaluation.PayActivityV3;
import com.imooc.ft_home.v3.main.MainActivity;
import com.imooc.lib_base.ft_home.service.HomeService;

/**
 * ARouter provider of the home module: HomeImpl reaches it under this path.
 */
@Route(path = "/home/home_service")
public class HomeServiceImpl implements HomeService {

    @Override
    public void init(Context context) {
    }

    /**
     * Opens the purchase screen for the evaluation an H5 page names.
     */
    @Override
    public void startPayActivity(Context context, String examId) {
        Intent intent = new Intent(context, PayActivityV3.class);
        intent.putExtra("examId", examId);
        context.startActivity(intent);
    }

    @Override
    public void startHomeActivity(Context context) {
        MainActivity.start(context);
    }
}
