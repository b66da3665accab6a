package com.imooc.ft_home.push;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.igexin.sdk.IUserLoggerInterface;
import com.igexin.sdk.PushManager;

/**
 * The push SDK as the app uses it: start it once the user has agreed, and read this device's
 * client id, which is bound to the account after login.
 */
public class PushUtils {

    private static final String TAG = "PushUtils";

    public static void initialize(Application application) {
        PushManager.getInstance().initialize(application);
    }

    public static void enableDebugLogger(Application application) {
        PushManager.getInstance().setDebugLogger(application, new IUserLoggerInterface() {
            @Override
            public void log(String s) {
                Log.i(TAG, s);
            }
        });
    }

    /**
     * Empty until the SDK has been started.
     */
    public static String getClientid(Context context) {
        return PushManager.getInstance().getClientid(context);
    }
}
