package com.velnevio.mydefaultpname.utils

import android.net.Uri

object FileUtils {
    private val imageTypes = setOf("png", "jpg", "jpeg", "gif", "bmp", "webp")

    @JvmStatic
    fun isImageUrl(url: String): Boolean = extension(url) in imageTypes

    /** The last path segment of [url]. */
    @JvmStatic
    fun getFileName(url: String): String = Uri.parse(url).lastPathSegment.orEmpty()

    @JvmStatic
    fun extension(url: String): String = getFileName(url).substringAfterLast('.', "").lowercase()
}
