/*
 * Forwards media-store change notifications, delivered on the main thread, to an optional callback
 * when the changed URI contains "image" in any letter case.
 */
package com.mx.quasatra.observer

import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.os.Looper

/**
 * 对媒体库的变化监听
 */
class ImageChangeObserver(private val onChangeCall: (() -> Unit)? = null) :
    ContentObserver(Handler(Looper.getMainLooper())) {

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // A null URI turns into the text "null", so it never fires the callback.
        if (uri.toString().contains("image", true)) onChangeCall?.invoke()
    }
}
