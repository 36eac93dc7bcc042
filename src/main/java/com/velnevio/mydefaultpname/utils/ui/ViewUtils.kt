package com.velnevio.mydefaultpname.utils.ui

import android.view.View

object ViewUtils {
    /** Collapses [view] to no width and height. */
    @JvmStatic
    fun setZeroSize(view: View) {
        val params = view.layoutParams
        params.width = 0
        params.height = 0
        view.layoutParams = params
    }
}
