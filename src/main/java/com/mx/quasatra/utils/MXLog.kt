/*
 * Provides an internal log call that takes any value and does nothing with it.
 */
package com.mx.quasatra.utils

internal object MXLog {
    fun log(any: Any,) {
    }
}
