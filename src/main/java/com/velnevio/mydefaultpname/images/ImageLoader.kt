package com.velnevio.mydefaultpname.images

import android.widget.ImageView
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.velnevio.mydefaultpname.EventScribeApplication
import com.nostra13.universalimageloader.core.ImageLoader as Uil

/** Loads images from URLs into views (Universal Image Loader). */
class ImageLoader {
    fun display(view: ImageView, url: String?) {
        uil().displayImage(url, view)
    }

    fun display(view: ImageView, url: String?, options: DisplayImageOptions) {
        uil().displayImage(url, view, options.options)
    }

    fun display(view: ImageView, url: String?, options: DisplayImageOptions, listener: ImageLoadingListener?) {
        uil().displayImage(url, view, options.options, listener)
    }

    companion object {
        @JvmStatic
        fun uil(): Uil = Uil.getInstance().apply {
            if (!isInited) init(ImageLoaderConfiguration.createDefault(EventScribeApplication.getAppContext()))
        }
    }
}
