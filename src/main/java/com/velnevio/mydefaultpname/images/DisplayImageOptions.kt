package com.velnevio.mydefaultpname.images

import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/** How an image is cached and shown. */
class DisplayImageOptions private constructor(val options: com.nostra13.universalimageloader.core.DisplayImageOptions) {
    class Builder {
        private val builder = com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()

        fun setCacheInMemory(cache: Boolean) = apply { builder.cacheInMemory(cache) }
        fun setCacheOnDisk(cache: Boolean) = apply { builder.cacheOnDisk(cache) }
        fun setConsiderExif(consider: Boolean) = apply { builder.considerExifParams(consider) }

        /** The setters under Universal Image Loader's names. */
        fun cacheInMemory(cache: Boolean) = setCacheInMemory(cache)
        fun cacheOnDisc(cache: Boolean) = setCacheOnDisk(cache)
        fun considerExifParams(consider: Boolean) = setConsiderExif(consider)

        /** Shows a plain grey box while the image loads. */
        fun setShowPlaceholder(show: Boolean) = apply { if (show) builder.showImageOnLoading(ColorDrawable(Color.LTGRAY)) }

        fun build() = DisplayImageOptions(builder.build())
    }
}
