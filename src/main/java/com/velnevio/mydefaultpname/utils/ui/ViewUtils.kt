package com.velnevio.mydefaultpname.utils.ui

import android.view.View

object ViewUtils {
    /** Keeps [view] in the layout with no size. */
    @JvmStatic
    fun setZeroSize(view: View) {
        view.layoutParams = view.layoutParams.apply { width = 0; height = 0 }
    }

    @JvmStatic
    fun setVisibility(view: View, visibility: Int) {
        view.visibility = visibility
    }
}
