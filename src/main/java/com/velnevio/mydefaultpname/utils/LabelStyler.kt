package com.velnevio.mydefaultpname.utils

import android.content.Context
import android.graphics.Color
import android.widget.TextView

object LabelStyler {
    /** Shows [text] in [label] with the given colours; a colour that does not parse is left as it is. */
    @JvmStatic
    fun applyStyle(context: Context, label: TextView, text: String?, bgColor: String?, fgColor: String?) {
        label.text = text
        runCatching { label.setBackgroundColor(Color.parseColor(bgColor)) }
        runCatching { label.setTextColor(Color.parseColor(fgColor)) }
    }
}
