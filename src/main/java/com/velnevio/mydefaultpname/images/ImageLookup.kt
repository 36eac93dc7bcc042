package com.velnevio.mydefaultpname.images

object ImageLookup {
    /** Stops the image loads under way; later loads start again. */
    @JvmStatic
    fun cancelAll() {
        ImageLoader.uil().stop()
    }
}
