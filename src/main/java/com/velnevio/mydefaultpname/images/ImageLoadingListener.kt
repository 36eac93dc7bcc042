/*
 * Lets a screen handle Universal Image Loader callbacks with non-null parameters. The nullable
 * onLoading* methods forward to the empty-by-default onLoad* methods only when every argument is
 * present. A screen that overrides onLoading* itself bypasses this forwarding.
 */
package com.velnevio.mydefaultpname.images

import android.graphics.Bitmap
import android.view.View
import com.nostra13.universalimageloader.core.assist.FailReason

/**
 * Universal Image Loader's listener; a screen overrides either its `onLoading*` calls or the
 * `onLoad*` ones, which get them for a load into a view.
 */
interface ImageLoadingListener : com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    fun onLoadStarted(imageUri: String, view: View) {}

    fun onLoadFailed(imageUri: String, view: View, failReason: FailReason) {}

    fun onLoadComplete(imageUri: String, view: View, loadedImage: Bitmap) {}

    fun onLoadCancelled(imageUri: String, view: View) {}

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        if (imageUri != null && view != null) onLoadStarted(imageUri, view)
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        if (imageUri != null && view != null && failReason != null) onLoadFailed(imageUri, view, failReason)
    }

    /**
     * If the loader reports a null view or bitmap, onLoadComplete is not called at all.
     */
    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        if (imageUri != null && view != null && loadedImage != null) onLoadComplete(imageUri, view, loadedImage)
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        if (imageUri != null && view != null) onLoadCancelled(imageUri, view)
    }
}
