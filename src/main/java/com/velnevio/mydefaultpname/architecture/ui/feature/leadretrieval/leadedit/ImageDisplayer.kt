/*
 * Sends every photo request through one shared loader, created once when the object is first used;
 * displayWithListener hands the caller's listener to that loader.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit

import android.widget.ImageView
import com.velnevio.mydefaultpname.images.ImageLoaderFactory
import com.velnevio.mydefaultpname.images.ImageLoadingListener

/** Shows the lead's photo (`drawable://`, `file://`, `content://` or web URIs). */
object ImageDisplayer {
    private val loader = ImageLoaderFactory.create(0)

    fun displayWithListener(view: ImageView, uri: String, listener: ImageLoadingListener) =
        loader.display(view, uri, listener)

    fun display(view: ImageView, uri: String) = loader.display(view, uri)
}
