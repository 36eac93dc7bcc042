package com.velnevio.mydefaultpname

import android.content.Context
import android.content.res.Resources
import android.widget.TextView
import android.widget.Toast

/** App-wide helpers (also called from Java). */
object AppUtils {
    private fun preferences() =
        EventScribeApplication.getAppContext().getSharedPreferences("app", Context.MODE_PRIVATE)

    @JvmStatic
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Remembers the event and client the user is logged in to. */
    @JvmStatic
    fun saveLoginIds(eventId: String?, clientId: String?) {
        preferences().edit().putString("loginEventId", eventId).putString("loginClientId", clientId).apply()
    }

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = hasText(text)

    /** True for the server's truth values "1", "true", "yes" and "Y". */
    @JvmStatic
    fun isTrue(value: Any?): Boolean = value?.toString()?.trim()?.lowercase() in setOf("1", "true", "yes", "y")

    /** The per-event setting [key] (stored under key + event id), or [default]. */
    @JvmStatic
    fun getBoolean(key: String, eventId: String?, default: Boolean): Boolean =
        preferences().getBoolean(key + eventId, default)

    @JvmStatic
    fun getString(key: String): String = preferences().getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) {
        preferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density).toInt()

    /** Shows [text] in [view], or hides the view with [hiddenVisibility] when [value] is empty. */
    @JvmStatic
    fun setTextOrHide(view: TextView, value: String?, text: CharSequence?, hiddenVisibility: Int) {
        if (hasText(value)) {
            view.text = text
            view.visibility = android.view.View.VISIBLE
        } else {
            view.visibility = hiddenVisibility
        }
    }
}
