package com.velnevio.mydefaultpname.images

import com.nostra13.universalimageloader.core.ImageLoader as Uil

object ImageLookup {
    /** Stops the image loads under way; later loads start again. */
    @JvmStatic
    fun cancelAll() {
        Uil.getInstance().takeIf { it.isInited }?.stop()
    }
}
