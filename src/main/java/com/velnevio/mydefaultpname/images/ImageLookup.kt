package com.velnevio.mydefaultpname.images

import com.nostra13.universalimageloader.core.ImageLoader
import com.nostra13.universalimageloader.utils.DiskCacheUtils
import java.io.File

/** Finds images the image loader has already downloaded, and stops its loads. */
object ImageLookup {
    /** The cached file of [url], or null when it has not been downloaded. */
    @JvmStatic
    fun find(url: String): File? =
        ImageLoader.getInstance().takeIf { it.isInited }?.let { DiskCacheUtils.findInCache(url, it.diskCache) }

    /** Stops the image loads under way; later loads start again. */
    @JvmStatic
    fun cancelAll() {
        ImageLoader.getInstance().takeIf { it.isInited }?.stop()
    }
}
