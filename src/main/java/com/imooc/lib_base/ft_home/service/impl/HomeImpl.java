package com.imooc.lib_base.ft_home.service.impl;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.imooc.lib_base.ft_home.service.HomeService;

/**
 * Process-wide facade that forwards home-screen calls to the provider ARouter injects.
 */
public class HomeImpl {

    private static HomeImpl mHomeImpl;

    public static HomeImpl getInstance() {
        if (mHomeImpl == null) {
            synchronized (HomeImpl.class) {
                if (mHomeImpl == null) {
                    mHomeImpl = new HomeImpl();
                }
            }
        }
        return mHomeImpl;
    }

    protected HomeService mHomeService;

    private HomeImpl() {
        // The provider registered under this route; the path must equal its @Route.
        mHomeService = (HomeService) ARouter.getInstance().build("/home/home_service").navigation();
    }

    /**
     * False when no home provider is registered, so the caller can say so.
     */
    public boolean startHomeActivity(Context context) {
        if (mHomeService == null) {
            return false;
        }
        mHomeService.startHomeActivity(context);
        return true;
    }

    public void startPayActivity(Context context, String courseId) {
        mHomeService.startPayActivity(context, courseId);
    }
}
