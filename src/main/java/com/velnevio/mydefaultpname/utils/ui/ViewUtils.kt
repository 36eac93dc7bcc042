package com.velnevio.mydefaultpname.utils.ui

import android.view.View

/** Small view helpers. */
object ViewUtils {
    /** Sets the view's layout height (px or a LayoutParams constant). */
    @JvmStatic
    fun setHeight(view: View, height: Int) {
        view.layoutParams = view.layoutParams.also { it.height = height }
    }

    /** Sets the view's layout width (px). */
    @JvmStatic
    fun setWidth(view: View, width: Int) {
        view.layoutParams = view.layoutParams.also { it.width = width }
    }

    /** Shrinks the view's height to [height] (0 hides it). */
    @JvmStatic
    fun collapse(view: View, height: Int) = setHeight(view, height)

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
