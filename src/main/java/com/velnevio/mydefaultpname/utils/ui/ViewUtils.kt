package com.velnevio.mydefaultpname.utils.ui

import android.view.View

object ViewUtils {
    /** Collapses [view] to no width and no height. */
    @JvmStatic
    fun setZeroSize(view: View) {
        view.layoutParams = view.layoutParams.apply { width = 0; height = 0 }
    }
}
