/*
 * Loads videos from the external media store into Item objects and registers a file as a new
 * video. scan works like the image source: it takes non-empty rows newest first and maps each one
 * with a row converter that skips entries it cannot read or open, carrying the duration over in
 * seconds. save fills a row with names, timestamps, size and a duration from getVideoLength, and
 * returns false on any failure, with no fallback.
 */
package com.mx.quasatra.utils.source_loader

import android.content.ContentResolver
import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.media.MediaMetadataRetriever
import android.provider.MediaStore

import com.mx.quasatra.models.Item
import com.mx.quasatra.models.MXPickerType

import java.io.File

object MXVideoSource : IMXSource {

    /**
     * The MIME type that save writes for every inserted video.
     */
    const val MIME_TYPE = "video/*"

    override fun scan(context: Context): List<Item> {
        // 只定义一个查询的地址
        val uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        // Without a content resolver the scan returns an empty list.
        val contentResolver = context.contentResolver ?: return emptyList()
        // Uses the same size filter and newest-first order as the image query, and also reads the
        // duration column.
        val mCursor = contentResolver.query(
            uri,
            arrayOf(
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,//媒体的显示名称。
                MediaStore.Video.Media.DATE_ADDED,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.MIME_TYPE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.SIZE,
            ),
            MediaStore.Video.Media.SIZE + ">0",
            null,
            MediaStore.Images.Media.DATE_ADDED + " DESC"
        )

        val items = mutableListOf<Item>()

        // Closes the cursor after all rows; a null cursor gives an empty list.
        mCursor?.apply {
            while (moveToNext()) {
                // Null results for skipped rows are dropped, and the scan goes on.
                cursorToImageItem(contentResolver, this)?.apply { items.add(this) }
            }
            close()
        }

        return items
    }

    /**
     * 拿到一个视频Item
     */
    private fun cursorToImageItem(
        contentResolver: ContentResolver,
        mCursor: Cursor,
    ): Item? {

        return try {
            // A failed column lookup throws inside the try, so the row becomes null.
            val id = mCursor.getLong(mCursor.getColumnIndex(MediaStore.Video.Media._ID))
            val path =
                mCursor.getString(
                    mCursor
                        .getColumnIndex(MediaStore.Video.Media.DATA)
                )

            // Duration is read as text; anything that does not parse as an Int becomes 0.
            val duration =
                mCursor
                    .getString(
                        mCursor
                            .getColumnIndex(MediaStore.Video.Media.DURATION)
                    )
                    .toIntOrNull() ?: 0

            val title =
                mCursor.getString(
                    mCursor
                        .getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME)
                )

            // Follows the same rule as images: a value with fewer than 13 digits is taken as
            // seconds and multiplied by 1000.
            var dateTaken: Long =
                mCursor
                    .getLong(
                        mCursor
                            .getColumnIndex(MediaStore.Video.Media.DATE_ADDED)
                    )

            // 秒转换为毫秒
            if (dateTaken.toString().length < 13) dateTaken *= 1000

            val mimeType =
                mCursor
                    .getString(
                        mCursor
                            .getColumnIndex(MediaStore.Video.Media.MIME_TYPE)
                    )

            // 跳过downloading后缀的文件
            if (path.endsWith("downloading"))
                // Partly downloaded files are left out of the list.
                return null

            // 准备一个Uri
            val uri =
                MediaStore.Video.Media
                    .EXTERNAL_CONTENT_URI.buildUpon()
                    .appendPath(id.toString())
                    .build()

            // 确认是文件存在
            if (File(path).exists().not()) {
                // 文件不可直接访问时，确认能否通过Uri打开
                contentResolver.openFileDescriptor(uri, "r")?.use {
                } ?: return null
            }

            // The stored duration is in milliseconds; integer division gives whole seconds, so
            // 90500 becomes 90.
            Item(
                path,
                uri,
                mimeType,
                dateTaken,
                title,
                MXPickerType.Video,
                duration / 1000
            )
        } catch (e: Exception) {
            // Any failure drops only this row.
            null
        }
    }

    override fun save(context: Context, file: File): Boolean {

        // Timestamps follow the image save: DATE_TAKEN in milliseconds, DATE_MODIFIED and
        // DATE_ADDED in seconds.
        try {
            val values = ContentValues()
            values.put(MediaStore.Video.VideoColumns.TITLE, file.name)
            values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.name)
            values.put(MediaStore.Video.VideoColumns.MIME_TYPE, MIME_TYPE)
            values.put(MediaStore.Video.VideoColumns.DATE_TAKEN, System.currentTimeMillis())
            values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000)
            values.put(MediaStore.Video.VideoColumns.DATE_ADDED, System.currentTimeMillis() / 1000)
            // The duration in milliseconds from the file's metadata, or 0 if it cannot be read.
            values.put(MediaStore.Video.VideoColumns.DURATION, getVideoLength(file))
            values.put(MediaStore.Video.VideoColumns.DATA, file.absolutePath)
            values.put(MediaStore.Video.VideoColumns.SIZE, file.length())

            // A null result from insert means no row was created, so false is returned.
            context.contentResolver.insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                values
            ) ?: return false

        } catch (e: Exception) {
            e.printStackTrace()
            // Any exception, including one raised while building the values, reports failure.
            return false
        }
        return true
    }

    /**
     * Returns the file's duration in milliseconds as its metadata reports it. It gives 0 when the
     * source cannot be opened or the value is missing or not a number.
     */
    fun getVideoLength(file: File): Long {
        val retriever = MediaMetadataRetriever()
        var length = 0L
        try {
            retriever.setDataSource(file.absolutePath)
            length =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                    ?: 0L
        } catch (ex: Exception) {
            // 读取失败时时长为0
        } finally {
            // Release runs even after a failed read, and any error from it is ignored, so the
            // length found is still returned.
            kotlin.runCatching {
                retriever.release()
            }.onFailure {
                // Ignore failures while cleaning up.
            }
        }
        return length
    }
}
