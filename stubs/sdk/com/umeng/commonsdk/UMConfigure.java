// Stand-in for com.umeng.commonsdk.UMConfigure of the Umeng analytics SDK (com.umeng.umsdk:common).
// The served com.umeng.umsdk:common 9.8.9 cannot stand in: its classes lack the stack-map frames
// the JVM verifier needs, so they fail to load under Robolectric.
// Only the members the app calls. It contacts no server and records nothing; with logging
// enabled it writes the calls to the log.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    private static final String TAG = "UMConfigure";

    private static boolean sLogEnabled;

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    public static void preInit(Context context, String appkey, String channel) {
        if (sLogEnabled) {
            Log.i(TAG, "preInit appkey=" + appkey + " channel=" + channel);
        }
    }

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        if (sLogEnabled) {
            Log.i(TAG, "init appkey=" + appkey + " channel=" + channel + " deviceType=" + deviceType);
        }
    }
}
