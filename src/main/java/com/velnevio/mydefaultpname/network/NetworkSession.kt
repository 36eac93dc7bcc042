package com.velnevio.mydefaultpname.network

import com.velnevio.mydefaultpname.images.ImageLoaderFactory

/** One sync run against the server: collects the image URLs its tasks queue, then fetches them into the image cache. */
class NetworkSession {
    val queuedImages = mutableListOf<String>()

    fun queueImage(url: String?) {
        if (url != null) queuedImages.add(url)
    }

    /** Starts loading every queued image into the image loader's caches. */
    fun fetchImages() {
        val loader = ImageLoaderFactory.create(0)
        queuedImages.forEach { loader.prefetch(it) }
    }
}
