package com.velnevio.mydefaultpname.images

import com.nostra13.universalimageloader.core.DisplayImageOptions

/** Makes image loaders; style 0 (the only one callers use) keeps images in the memory cache. */
object ImageLoaderFactory {
    @JvmStatic
    fun create(@Suppress("UNUSED_PARAMETER") style: Int): ImageLoader =
        ImageLoader(DisplayImageOptions.Builder().cacheInMemory(true).build())
}
