package com.velnevio.mydefaultpname.images

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.velnevio.mydefaultpname.EventScribeApplication
import com.nostra13.universalimageloader.core.ImageLoader as Uil

/** Loads images from URLs (and "drawable://" ids) into views (Universal Image Loader). */
class ImageLoader {
    fun display(view: ImageView, url: String?) {
        uil().displayImage(url, view)
    }

    /** Stops loading into the image views of rows the list recycles. */
    fun getRecyclerListener() = RecyclerView.RecyclerListener { holder -> cancel(holder.itemView) }

    private fun cancel(view: android.view.View) {
        if (view is ImageView) uil().cancelDisplayTask(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { cancel(view.getChildAt(it)) }
    }

    companion object {
        @JvmStatic
        fun uil(): Uil = Uil.getInstance().apply {
            if (!isInited) init(ImageLoaderConfiguration.createDefault(EventScribeApplication.getAppContext()))
        }
    }
}
