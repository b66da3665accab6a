/*
 * Requests runtime permissions and remembers the last set requested. The activity's permission
 * result can then be checked against that set, using the same granted-state test that
 * hasPermission runs.
 */
package com.mx.quasatra.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object MXPermissionBiz {

    const val REQUEST_CODE = 0x21

    /**
     * Holds the last array passed to requestPermission; it is null until the first request.
     */
    private var permissions: Array<out String>? = null

    /**
     * 请求权限
     */
    fun requestPermission(activity: Activity, array: Array<out String>) {
        permissions = array
        ActivityCompat.requestPermissions(activity, array, REQUEST_CODE)
    }

    fun permissionResult(activity: Activity): Boolean {
        // Returns false if no request has been made yet.
        return permissions?.let { hasPermission(activity, it) } ?: false
    }

    fun hasPermission(context: Context, array: Array<out String>): Boolean {

        // Before Marshmallow, permissions are granted at install time, so every array passes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true
        }

        val permissions = mutableListOf<String>()

        array.indices.forEach { i ->
            if (ContextCompat.checkSelfPermission(
                    context,
                    array[i]
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                permissions.add(array[i])
            }
        }

        // True only when every entry is granted; an empty array also gives true.
        return permissions.isEmpty()
    }
}
