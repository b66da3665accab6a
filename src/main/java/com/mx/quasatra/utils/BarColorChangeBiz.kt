/*
 * Lets an activity's window draw behind the status bar. On Lollipop and later it makes the status
 * bar transparent and gives the navigation bar a chosen color; on KitKat it makes the status bar
 * translucent. It reports whether any change was made.
 */
package com.mx.quasatra.utils

import android.annotation.TargetApi
import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

object BarColorChangeBiz {

    /**
     * 设置全屏
     *
     * @param activity
     * @param backgroundColor 导航栏颜色
     * @return 是否设置成功
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    fun setFullScreen(activity: Activity, backgroundColor: Int): Boolean {
        val window = activity.window
        // Below KitKat, or when no window is attached, nothing changes and false is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && window != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                val decorView = window.decorView
                val option =
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // These layout flags let content extend under the status bar while the insets stay
                // stable.
                decorView.systemUiVisibility = option
                // Without this flag the status and navigation bar colors set below have no effect.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window.statusBarColor = Color.TRANSPARENT
                window.navigationBarColor = backgroundColor
            } else {
                val attributes = window.getAttributes()
                attributes.flags =
                    attributes.flags or WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                window.setAttributes(attributes)
            }
            return true
        } else {
            return false
        }
    }
}
