package com.velnevio.mydefaultpname

import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.widget.Toast

/** App-wide helpers (also called from Java). */
object AppUtils {
    private fun preferences() =
        EventScribeApplication.getAppContext().getSharedPreferences("app", Context.MODE_PRIVATE)

    @JvmStatic
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** Shows [message] in an alert with an OK button. */
    @JvmStatic
    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show()
    }

    @JvmStatic
    fun getPreference(key: String): String? = preferences().getString(key, null)

    /** Remembers the event and client the user is logged in to. */
    @JvmStatic
    fun saveLoginIds(eventId: String?, clientId: String?) {
        preferences().edit().putString("loginEventId", eventId).putString("loginClientId", clientId).apply()
    }

    /** Stores the poster setting [key] of event [eventId] (as the preference "key_eventId"). */
    @JvmStatic
    fun savePosterSetting(key: String, value: Boolean, eventId: String) {
        preferences().edit().putBoolean("${key}_$eventId", value).apply()
    }

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    /** Whether a server flag means yes ("true", "1", "yes", "y"; any case). */
    @JvmStatic
    fun isTrue(value: String?): Boolean = value?.lowercase() in setOf("true", "1", "yes", "y")

    /** [color] with its red, green and blue scaled by [factor] (below 1 darkens). */
    @JvmStatic
    fun setBrightnessFactor(color: Int, factor: Float): Int = Color.argb(
        Color.alpha(color),
        (Color.red(color) * factor).toInt().coerceIn(0, 255),
        (Color.green(color) * factor).toInt().coerceIn(0, 255),
        (Color.blue(color) * factor).toInt().coerceIn(0, 255)
    )
}
