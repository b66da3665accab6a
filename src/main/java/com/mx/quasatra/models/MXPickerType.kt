package com.mx.quasatra.models

/**
 * The kind of media a picker item is.
 */
enum class MXPickerType {
    Image, Video
}
