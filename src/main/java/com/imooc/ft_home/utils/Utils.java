package com.imooc.ft_home.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

public class Utils {

    /**
     * A count as shown next to views, likes, comments and participants: as it is below 10000,
     * else in 万 (ten thousands) with one decimal, cut off rather than rounded (12345 -> "1.2万",
     * 100000 -> "10万").
     */
    public static String getCount(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        int tenths = count / 1000;
        if (tenths % 10 == 0) {
            return tenths / 10 + "万";
        }
        return tenths / 10 + "." + tenths % 10 + "万";
    }

    /**
     * Opens the package installer on a downloaded apk. The file is handed over through the app's
     * FileProvider (authority: package name + ".fileprovider", see the manifest).
     */
    public static Intent getInstallApkIntent(Context context, String apkPath) {
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                new File(apkPath));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }
}
