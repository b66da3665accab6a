// Stand-in for com.umeng.umlink.UMLinkListener of the Umeng U-Link SDK (com.umeng.umsdk:link,
// not served by the registry). Only the members the app implements.
package com.umeng.umlink;

import android.net.Uri;

import java.util.HashMap;

public interface UMLinkListener {

    void onLink(String path, HashMap<String, String> params);

    void onInstall(HashMap<String, String> params, Uri uri);

    void onError(String error);
}
