/*
 * Loads images from the external media store into Item objects and registers a file as a new
 * image. scan queries non-empty rows, newest first, and hands each cursor row to
 * cursorToImageItem, which drops any row it cannot read or open. save inserts a row directly; if
 * that throws, it decodes the file and inserts it through insertImage instead.
 */
package com.mx.quasatra.utils.source_loader

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.graphics.BitmapFactory
import android.provider.MediaStore

import com.mx.quasatra.models.Item
import com.mx.quasatra.models.MXPickerType

import java.io.File

object MXImageSource : IMXSource {
    /**
     * Written as the MIME type of every row inserted by save.
     */
    const val MIME_TYPE = "image/*"

    override fun scan(context: Context): List<Item> {

        // Returns an empty list when no content resolver is available.
        val contentResolver = context.contentResolver ?: return emptyList()
        // Only rows with a positive size come back, sorted by date added with the newest first,
        // and the items keep that order.
        val mCursor = contentResolver.query(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            arrayOf(
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,//媒体的显示名称。
                MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.MIME_TYPE,
                MediaStore.Video.Media.SIZE,
            ),

            MediaStore.Images.Media.SIZE + ">0",
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )

        val items = mutableListOf<Item>()

        // A null cursor gives an empty list; the cursor is closed after the last row.
        mCursor?.apply {
            while (moveToNext()) {
                // Rows mapped to null are skipped, and the scan goes on.
                cursorToImageItem(contentResolver, this)?.apply { items.add(this) }
            }
            close()
        }

        return items
    }

    /**
     * 拿到一个图片Item
     */
    @SuppressLint("SuspiciousIndentation")
    private fun cursorToImageItem(
        contentResolver: ContentResolver,
        mCursor: Cursor,
    ): Item? {

        return try {
            // A missing column gives index -1; reading it throws, the catch below handles it, and
            // the row is dropped.
            val id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Images.Media._ID))
            val path =
                mCursor.getString(
                    mCursor
                        .getColumnIndex(MediaStore.Images.Media.DATA)
                )

            val title =
                mCursor.getString(
                    mCursor
                        .getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME)
                )

            // Values shorter than 13 digits are taken as seconds, so a 10-digit seconds value
            // times 1000 becomes 13 digits of milliseconds.
            var dateTaken: Long =
                mCursor
                    .getLong(
                        mCursor
                            .getColumnIndex(MediaStore.Images.Media.DATE_ADDED)
                    )

            // 秒转换为毫秒
            if (dateTaken.toString().length < 13) dateTaken *= 1000

            val mimeType =
                mCursor
                    .getString(
                        mCursor
                            .getColumnIndex(MediaStore.Images.Media.MIME_TYPE)
                    )

            // Paths ending in "downloading" are left out of the list.
            if (path.endsWith("downloading"))
                return null

            // 准备一个Uri
            val uri = MediaStore.Images.Media
                .EXTERNAL_CONTENT_URI.buildUpon()
                .appendPath(id.toString())
                .build()

            // 确认是文件存在
            if (File(path).exists().not()) {
                // 文件不可直接访问时，确认能否通过Uri打开
                contentResolver.openFileDescriptor(uri, "r")?.use {
                } ?: return null
            }

            // The content URI is kept next to the path, so callers can open files that the path
            // cannot reach.
            Item(path, uri, mimeType, dateTaken, title, MXPickerType.Image)
        } catch (e: Exception) {
            // Any read or open failure drops only this row.
            null
        }
    }

    override fun save(context: Context, file: File): Boolean {

        // A null insert result returns false at once; only an exception falls back to insertImage.
        try {
            val values = ContentValues()
            values.put(MediaStore.Images.ImageColumns.TITLE, file.name)
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, MIME_TYPE)
            // DATE_TAKEN is in milliseconds, while DATE_MODIFIED and DATE_ADDED are in seconds,
            // the unit that scan converts from.
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Images.ImageColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.VideoColumns.DATA, file.absolutePath)
            values.put(MediaStore.Video.VideoColumns.SIZE, file.length())

            context.contentResolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                values
            ) ?: return false

        } catch (e: Exception) {
            e.printStackTrace()
            return try {
                // The fallback decodes the whole file into a bitmap and has insertImage create a
                // new entry; it counts as success when the returned URI string is not null.
                val bitmap = BitmapFactory.decodeFile(file.absolutePath)
                MediaStore.Images.Media.insertImage(context.contentResolver, bitmap, file.name, "") != null
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        }
        // Reached only after a successful direct insert.
        return true
    }
}
