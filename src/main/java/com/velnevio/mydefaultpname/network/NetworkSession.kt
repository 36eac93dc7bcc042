package com.velnevio.mydefaultpname.network

import com.velnevio.mydefaultpname.images.ImageLoader

/** One sync run against the server: collects the image URLs its tasks queue, then fetches them into the image cache. */
class NetworkSession {
    val queuedImages = mutableListOf<String>()

    fun queueImage(url: String?) {
        if (url != null) queuedImages.add(url)
    }

    /** Starts loading every queued image into the image loader's caches. */
    fun fetchImages() {
        queuedImages.forEach { ImageLoader.uil().loadImage(it, null) }
    }
}
