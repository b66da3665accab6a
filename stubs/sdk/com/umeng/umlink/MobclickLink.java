// Stand-in for com.umeng.umlink.MobclickLink of the Umeng U-Link SDK (com.umeng.umsdk:link, not
// served by the registry). Only the members the app calls. A link is read from the Uri it is
// given, with no server lookup; there is no install referrer service here.
package com.umeng.umlink;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;

public class MobclickLink {

    /**
     * Reports the Uri's path ("" when it has none) and its query parameters, first value per name.
     */
    public static void handleUMLinkURI(Context context, Uri uri, UMLinkListener listener) {
        String path = uri.getPath() == null ? "" : uri.getPath();
        HashMap<String, String> params = new HashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        listener.onLink(path, params);
    }

    /**
     * No install parameters can be obtained without the U-Link service, so this answers onError.
     */
    public static void getInstallParams(Context context, UMLinkListener listener) {
        listener.onError("no install params");
    }
}
