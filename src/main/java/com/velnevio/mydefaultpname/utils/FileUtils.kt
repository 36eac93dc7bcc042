package com.velnevio.mydefaultpname.utils

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object FileUtils {
    private val imageTypes = setOf("png", "jpg", "jpeg", "gif", "bmp", "webp")

    @JvmStatic
    fun isImageUrl(url: String): Boolean = extension(url) in imageTypes

    /** The last path segment of [url]. */
    @JvmStatic
    fun getFileName(url: String): String = Uri.parse(url).lastPathSegment.orEmpty()

    /** The file path of a file or media content [uri], or null when it has none. */
    @JvmStatic
    fun getPath(context: Context, uri: Uri?): String? = when (uri?.scheme) {
        ContentResolver.SCHEME_FILE -> uri.path
        ContentResolver.SCHEME_CONTENT -> context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)
            ?.use { if (it.moveToFirst()) it.getString(0) else null }
        else -> null
    }

    @JvmStatic
    fun extension(url: String): String = getFileName(url).substringAfterLast('.', "").lowercase()
}
