package com.velnevio.mydefaultpname.utils.ui

import android.view.View

/** Small view helpers. */
object ViewUtils {
    /** Sets the view's layout width (px or a LayoutParams constant). */
    @JvmStatic
    fun setWidth(view: View, width: Int) {
        view.layoutParams = view.layoutParams.also { it.width = width }
    }
}
