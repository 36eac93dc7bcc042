package com.velnevio.mydefaultpname.attendees

import android.view.View
import android.widget.EditText

/** Starts an empty link field with [prefix] while it has focus, and empties it again if nothing was added. */
class UrlPrefixFocusListener(private val prefix: String) : View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val field = view as EditText
        if (hasFocus && field.text.isEmpty()) {
            field.setText(prefix)
            field.setSelection(prefix.length)
        } else if (!hasFocus && field.text.toString() == prefix) {
            field.setText("")
        }
    }
}
