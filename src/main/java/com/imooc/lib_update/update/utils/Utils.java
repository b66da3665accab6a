package com.imooc.lib_update.update.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class Utils {

    /** The installed app's version name, e.g. "1.2.0"; "" if the package can't be read. */
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
