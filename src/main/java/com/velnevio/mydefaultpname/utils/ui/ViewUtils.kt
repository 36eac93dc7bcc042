package com.velnevio.mydefaultpname.utils.ui

import android.view.View

/** Small view helpers. */
object ViewUtils {
    /** Sets the view's layout height (px or a LayoutParams constant). */
    @JvmStatic
    fun setHeight(view: View, height: Int) {
        view.layoutParams = view.layoutParams.also { it.height = height }
    }
}
