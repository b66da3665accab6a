package com.imooc.lib_update.app;

import android.app.Application;

/**
 * Entry of the update module: the application starts it once, and the module keeps the
 * application context it hands in.
 */
public final class UpdateHelper {

    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
    }
}
