package com.velnevio.mydefaultpname.utils

import android.graphics.drawable.GradientDrawable
import android.view.View

/** A top-to-bottom gradient from [top] to [bottom] colour. */
class GradientBackground(private val top: Int, private val bottom: Int) {
    fun applyTo(view: View) {
        view.background = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(top, bottom))
    }
}
