/*
 * Wraps the process-wide Universal Image Loader singleton. Each display overload hands an
 * ImageView, a URI and either its own options or the loader's default options to displayImage, and
 * displayImage, load and loadImage only forward to display. The recycler listener cancels pending
 * loads for every image view in a recycled row by walking the row's view tree.
 */
package com.velnevio.mydefaultpname.images

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.nostra13.universalimageloader.core.DisplayImageOptions
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.images.callbacks.ImageLoadCallback
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.ImageLoader as Uil

/** Shows images in views through Universal Image Loader (URLs and `drawable://` ids). */
class ImageLoader(private val options: DisplayImageOptions) {
    /**
     * This is read on every use, and it initialises the singleton with the default configuration
     * and the application context the first time, so no setup call is needed before displaying.
     */
    private val uil: Uil
        get() = Uil.getInstance().also {
            if (!it.isInited) it.init(ImageLoaderConfiguration.createDefault(EventScribeApplication.getAppContext()))
        }

    /** Cancels the loads of a list row's images when the row is recycled. */
    val recyclerListener = RecyclerView.RecyclerListener { cancel(it.itemView) }

    fun display(view: ImageView, uri: String?) = uil.displayImage(uri, view, options)

    fun display(view: ImageView, uri: String?, options: com.velnevio.mydefaultpname.images.DisplayImageOptions) =
        uil.displayImage(uri, view, options.options)

    fun display(view: ImageView, uri: String?, options: com.velnevio.mydefaultpname.images.DisplayImageOptions, listener: ImageLoadingListener?) =
        uil.displayImage(uri, view, options.options, listener)

    /**
     * Uses the options given to the constructor, for example the in-memory cache options that
     * ImageLoaderFactory builds.
     */
    fun display(view: ImageView, uri: String?, listener: ImageLoadingListener?) = uil.displayImage(uri, view, options, listener)

    fun displayImage(view: ImageView, uri: String?, options: com.velnevio.mydefaultpname.images.DisplayImageOptions, listener: ImageLoadingListener?) =
        display(view, uri, options, listener)

    fun displayImage(view: ImageView, uri: String?, options: com.velnevio.mydefaultpname.images.DisplayImageOptions) =
        display(view, uri, options)

    fun load(view: ImageView, url: String?) = display(view, url)

    /** Loads [url] into the caches without showing it. */
    fun prefetch(url: String) = uil.loadImage(url, options, null)

    fun loadImage(view: ImageView, url: String?) = display(view, url)

    fun loadWithCallback(view: ImageView, url: String?, callback: ImageLoadCallback) =
        uil.displayImage(url, view, options, callback)

    /**
     * Recurses through nested layouts, so an ImageView at any depth of a recycled row has its task
     * cancelled; other views are skipped.
     */
    private fun cancel(view: View) {
        if (view is ImageView) uil.cancelDisplayTask(view)
        if (view is ViewGroup) (0 until view.childCount).forEach { cancel(view.getChildAt(it)) }
    }
}
