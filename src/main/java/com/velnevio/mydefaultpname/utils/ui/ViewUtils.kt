package com.velnevio.mydefaultpname.utils.ui

import android.view.View

/** Small view helpers. */
object ViewUtils {
    /** Sets the view's layout height (px or a LayoutParams constant). */
    @JvmStatic
    fun setHeight(view: View, height: Int) {
        view.layoutParams = view.layoutParams.also { it.height = height }
    }

    /** Collapses [view] to no width and height. */
    @JvmStatic
    fun setZeroSize(view: View) {
        view.layoutParams = view.layoutParams.also { it.width = 0; it.height = 0 }
    }
}
