/*
 * Listens to Universal Image Loader for the scanner activity's logo and logs each stage to Timber.
 * On completion it shows or hides the activity's ivLogo according to whether that view holds a
 * drawable, not according to the bitmap passed in. On failure it hides whichever view the loader
 * targeted.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner

import android.graphics.Bitmap
import android.view.View
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener
import com.nostra13.universalimageloader.core.assist.FailReason
import timber.log.Timber

internal class LeadImageLoadingListener(
    private val activity: LeadScannerActivity
) : ImageLoadingListener {

    override fun onLoadingStarted(imageUri: String?, view: View?) {
        Timber.d("onLoadingStarted")
    }

    override fun onLoadingComplete(imageUri: String?, view: View?, loadedImage: Bitmap?) {
        Timber.d("onLoadingComplete")
        if (activity.ivLogo.drawable == null) {
            activity.ivLogo.visibility = View.GONE
        } else {
            activity.ivLogo.visibility = View.VISIBLE
        }
    }

    override fun onLoadingFailed(imageUri: String?, view: View?, failReason: FailReason?) {
        Timber.d("onLoadingFailed")
        view?.visibility = View.GONE
    }

    override fun onLoadingCancelled(imageUri: String?, view: View?) {
        Timber.d("onLoadingCancelled")
    }
}
