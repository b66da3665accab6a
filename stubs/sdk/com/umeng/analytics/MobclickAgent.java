// Stand-in for com.umeng.analytics.MobclickAgent of the Umeng analytics SDK (com.umeng.umsdk:common).
// The served com.umeng.umsdk:common 9.8.9 cannot stand in: its classes lack the stack-map frames
// the JVM verifier needs, so they fail to load under Robolectric.
// Only the members the app calls. Events are sent nowhere and recorded nowhere: they are only
// written to the debug log.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    private static final String TAG = "MobclickAgent";

    public static void onEvent(Context context, String eventID) {
        Log.d(TAG, "event " + eventID);
    }

    public static void onEventObject(Context context, String eventID, Map<String, Object> map) {
        Log.d(TAG, "event " + eventID + " " + map);
    }
}
