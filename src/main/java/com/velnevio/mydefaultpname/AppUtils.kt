package com.velnevio.mydefaultpname

import android.app.AlertDialog
import android.content.Context
import android.widget.Toast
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

    /** Remembers the event and client the user is logged in to. */
    @JvmStatic
    fun saveLoginIds(eventId: String?, clientId: String?) {
        preferences().edit().putString("loginEventId", eventId).putString("loginClientId", clientId).apply()
    }

    @JvmStatic
    fun showMessage(context: Context, message: String) {
        AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).show()
    }

    @JvmStatic
    fun isNotEmpty(text: CharSequence?): Boolean = !text.isNullOrEmpty()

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

    @JvmStatic
    fun hasText(text: String?): Boolean = !text.isNullOrEmpty()

    @JvmStatic
    fun toShareable(booth: BoothData): Shareable = BoothShareable(booth)

    /** "City, State", or whichever of the two is present. */
    @JvmStatic
    fun formatCityState(city: String?, state: String?): String =
        listOf(city, state).filter { !it.isNullOrEmpty() }.joinToString(", ")
}
