package com.velnevio.mydefaultpname.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.net.ConnectivityManager
import android.widget.TextView

/** Draws the coloured labels. */
object LabelStyler {
    /** Sets [text] on [view] as a rounded label of [bgColor] with [textColor] text. */
    @JvmStatic
    fun style(context: Context, view: TextView, text: String?, bgColor: String?, textColor: String?) {
        view.text = text
        view.setTextColor(Color.parseColor(textColor))
        view.background = GradientDrawable().apply {
            setColor(Color.parseColor(bgColor))
            cornerRadius = 4 * context.resources.displayMetrics.density
        }
    }

    /** Whether the device has a connected network. */
    @JvmStatic
    fun isOnline(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true

    /** Same as [isOnline]. */
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = isOnline(context)

    /** Same as [style]. */
    @JvmStatic
    fun applyStyle(context: Context, view: TextView, text: String?, bgColor: String?, textColor: String?) =
        style(context, view, text, bgColor, textColor)
}
