/*
 * Formats a count of seconds as mm:ss, or as hh:mm:ss when it is at least one hour.
 */
package com.mx.quasatra.utils

internal object MXPickerFormatBiz {
    fun timeToString(second: Int): String {
        val hour = second / 3600
        val minute = second / 60 % 60
        val second1 = second % 60 % 60
        // For example, 3725 gives hour 1, minute 2 and second 5, so "01:02:05"; 59 gives "00:59".
        return (if (hour > 0) toTimeString(hour) + ":" else "") + toTimeString(minute) + ":" + toTimeString(
            second1
        )
    }

    //当时间小于10时，前面补0
    private fun toTimeString(time: Int): String {
        return if (time < 10) "0$time" else Integer.toString(time)
    }
}
