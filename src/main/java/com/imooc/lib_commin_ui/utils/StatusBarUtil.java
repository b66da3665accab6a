package com.imooc.lib_commin_ui.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers. Both modes lay the content out under a transparent status bar, so a screen
 * can switch between them without its layout moving; screens keep their content clear of the bar
 * with a spacer sized by getStatusBarHeight (or fitsSystemWindows).
 */
public class StatusBarUtil {

    /**
     * Rounds to the nearest pixel: 10dp at density 2.75 gives 28.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Height of the system status bar in pixels, or 0 when the system does not say.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Transparent status bar with dark icons, for light backgrounds. Dark icons need Android 6.0;
     * below that the icons stay light.
     */
    public static void statusBarLightMode(Activity activity) {
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        setTransparent(activity.getWindow(), flags);
    }

    /**
     * Transparent status bar with light icons, for dark backgrounds such as a header image.
     */
    public static void transparencyBar(Activity activity) {
        setTransparent(activity.getWindow(),
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    private static void setTransparent(Window window, int systemUiFlags) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(systemUiFlags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
