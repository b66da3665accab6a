package com.imooc.lib_audio.app;

import android.app.Application;

/**
 * Entry of the audio module: the application starts it once, and the module keeps the
 * application context it hands in.
 */
public final class AudioHelper {

    private static Application mApplication;

    public static void init(Application application) {
        mApplication = application;
    }
}
