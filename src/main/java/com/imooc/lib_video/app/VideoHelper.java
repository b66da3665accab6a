package com.imooc.lib_video.app;

import android.app.Application;

/**
 * Entry of the video module: the application starts it once, and the module keeps the
 * application context it hands in.
 */
public final class VideoHelper {

    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
    }
}
