package com.mx.quasatra.models

import android.net.Uri

/**
 * One media-store entry as the sources list it: file path, content uri, mime type, time in
 * milliseconds, display name, kind and, for videos, the duration in whole seconds.
 */
data class Item(
    val path: String,
    val uri: Uri,
    val mimeType: String,
    val time: Long,
    val name: String,
    val type: MXPickerType,
    val duration: Int = 0
)
