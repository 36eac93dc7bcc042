package com.velnevio.mydefaultpname

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.ConnectivityManager
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.booths.BoothData
import com.velnevio.mydefaultpname.booths.BoothShareable
import com.velnevio.mydefaultpname.share.Shareable
import com.velnevio.mydefaultpname.utils.FileUtils

/** App-wide helpers (also called from Java). */
object AppUtils {
    private fun preferences() =
        EventScribeApplication.getAppContext().getSharedPreferences("app", Context.MODE_PRIVATE)

    @JvmStatic
    fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    /** [color] with its alpha set to [alpha] (0 to 1). */
    @JvmStatic
    fun applyAlpha(color: Int, alpha: Float): Int = Color.argb((alpha * 255).toInt(), Color.red(color), Color.green(color), Color.blue(color))

    /** Remembers the event and client the user is logged in to. */
    @JvmStatic
    fun saveLoginIds(eventId: String?, clientId: String?) {
        preferences().edit().putString("loginEventId", eventId).putString("loginClientId", clientId).apply()
    }

    @JvmStatic
    fun hasText(text: CharSequence?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = hasText(text)

    /** The setting [key] of event [eventId] (as [savePosterSetting] stores it), or [default]. */
    @JvmStatic
    fun getBoolean(key: String, eventId: String?, default: Boolean): Boolean =
        preferences().getBoolean("${key}_$eventId", default)

    @JvmStatic
    fun getString(key: String): String = preferences().getString(key, "") ?: ""

    @JvmStatic
    fun putString(key: String, value: String?) {
        preferences().edit().putString(key, value).apply()
    }

    @JvmStatic
    fun setPreference(key: String, value: String) = putString(key, value)

    @JvmStatic
    fun getPreference(key: String): String? = preferences().getString(key, null)

    @JvmStatic
    fun isValidString(text: String?): Boolean = hasText(text)

    /** Same as [isFlagSet]. */
    @JvmStatic
    fun isTrueFlag(flag: String?): Boolean = isFlagSet(flag)

    /** The colour of a "#RRGGBB" (or named) string, or [fallback] when it is missing or bad. */
    @JvmStatic
    fun parseColor(color: String?, fallback: Int): Int =
        try {
            Color.parseColor(color!!.trim())
        } catch (e: RuntimeException) {
            fallback
        }

    @JvmStatic
    fun showMessage(context: Context, message: String): AlertDialog =
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()

    /** Tells the user what went wrong. */
    @JvmStatic
    fun showError(context: Context, message: String?) = showMessage(context, message.orEmpty())

    /** Stores the poster setting [key] of event [eventId] (as the preference "key_eventId"). */
    @JvmStatic
    fun savePosterSetting(key: String, value: Boolean, eventId: String) {
        preferences().edit().putBoolean("${key}_$eventId", value).apply()
    }

    /** Same as [isFlagSet]. */
    @JvmStatic
    fun isTrue(value: String?): Boolean = isFlagSet(value)

    /** [color] with its red, green and blue scaled by [factor] (below 1 darkens). */
    @JvmStatic
    fun setBrightnessFactor(color: Int, factor: Float): Int = Color.argb(
        Color.alpha(color),
        (Color.red(color) * factor).toInt().coerceIn(0, 255),
        (Color.green(color) * factor).toInt().coerceIn(0, 255),
        (Color.blue(color) * factor).toInt().coerceIn(0, 255)
    )

    /** Whether [url] is an office or PDF document. */
    @JvmStatic
    fun isDocumentLink(url: String): Boolean =
        FileUtils.extension(url) in setOf("pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx")

    @JvmStatic
    fun getScanHandler(scanUrl: String?): ScanHandler = ScanHandler()

    @JvmStatic
    fun getUserId(account: AccountDetails): String? = account.accountID

    @JvmStatic
    fun getSessionId(account: AccountDetails): String? = account.accountKey

    /** [dp] in pixels of the screen (fractions dropped). */
    @JvmStatic
    fun dpToPx(dp: Float): Int = (dp * EventScribeApplication.getAppContext().resources.displayMetrics.density).toInt()

    @JvmStatic
    fun toShareable(booth: BoothData): Shareable = BoothShareable(booth)

    /** "City, State", or whichever of the two is present. */
    @JvmStatic
    fun formatCityState(city: String?, state: String?): String =
        listOf(city, state).filter { !it.isNullOrEmpty() }.joinToString(", ")

    /** True for the data's "1" or "true" flags. */
    @JvmStatic
    fun isFlagSet(flag: String?): Boolean = flag == "1" || flag.equals("true", ignoreCase = true)

    /** The last path segment of [url]. */
    @JvmStatic
    fun fileNameFrom(url: String): String = url.substringBefore('?').substringAfterLast('/')

    @JvmStatic
    fun hasPermission(context: Context, permissions: Array<String>): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isWifiConnected(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo
            ?.let { it.isConnected && it.type == ConnectivityManager.TYPE_WIFI } ?: false

    /** Shows [html] in [webView] at [textSize]. */
    @JvmStatic
    fun loadHtml(webView: WebView, html: String, textSize: Int) {
        webView.settings.defaultFontSize = textSize
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }

    /** Plain text as HTML: its line breaks kept. */
    @JvmStatic
    fun formatHtml(text: String): String = text.replace("\r\n", "\n").replace("\n", "<br/>")

    /** Shows [styled] in [label] when [name] has text, else gives it [hiddenVisibility]. */
    @JvmStatic
    fun setTextOrHide(label: TextView, name: String?, styled: CharSequence, hiddenVisibility: Int) =
        setSessionLabel(label, name, styled, hiddenVisibility)

    @JvmStatic
    fun setSessionLabel(label: TextView, name: String?, styled: CharSequence, hiddenVisibility: Int) {
        if (hasText(name)) {
            label.text = styled
            label.visibility = View.VISIBLE
        } else {
            label.visibility = hiddenVisibility
        }
    }
}
