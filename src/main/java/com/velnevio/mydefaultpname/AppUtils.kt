package com.velnevio.mydefaultpname

import android.content.Context
import android.graphics.Color
import android.widget.Toast
import com.velnevio.mydefaultpname.booths.BoothData
import com.velnevio.mydefaultpname.booths.BoothShareable
import com.velnevio.mydefaultpname.share.Shareable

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
    fun setPreference(key: String, value: String) {
        preferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun getPreference(key: String): String? = preferences().getString(key, null)

    @JvmStatic
    fun isValidString(text: String?): Boolean = hasText(text)

    /** A "1"/"0" (or "true"/"false") flag. */
    @JvmStatic
    fun isTrueFlag(flag: String?): Boolean = flag == "1" || flag.equals("true", ignoreCase = true)

    /** The colour of a "#RRGGBB" (or named) string, or [fallback] when it is missing or bad. */
    @JvmStatic
    fun parseColor(color: String?, fallback: Int): Int =
        try {
            Color.parseColor(color!!.trim())
        } catch (e: RuntimeException) {
            fallback
        }

    @JvmStatic
    fun hasText(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun toShareable(booth: BoothData): Shareable = BoothShareable(booth)

    /** "City, State", or whichever of the two is present. */
    @JvmStatic
    fun formatCityState(city: String?, state: String?): String =
        listOf(city, state).filter { !it.isNullOrEmpty() }.joinToString(", ")
}
