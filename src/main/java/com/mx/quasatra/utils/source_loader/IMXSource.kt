/*
 * Sets the common contract for a media source: list its library items and register a saved file.
 */
package com.mx.quasatra.utils.source_loader

import android.content.Context

import com.mx.quasatra.models.Item

import java.io.File

interface IMXSource {

    fun scan(context: Context):List<Item>

    fun save(context: Context,file: File):Boolean
}
