package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit

import android.widget.ImageView
import android.widget.TextView
import butterknife.Action

/** Tints a section icon with [color]. */
class IconColorAction(private val color: Int) : Action<ImageView> {
    override fun apply(view: ImageView, index: Int) = view.setColorFilter(color)
}

/** Colours a section title with [color]. */
class DetailsColorAction(private val color: Int) : Action<TextView> {
    override fun apply(view: TextView, index: Int) = view.setTextColor(color)
}
