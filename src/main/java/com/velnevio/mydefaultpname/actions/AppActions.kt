package com.velnevio.mydefaultpname.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.qrcodes.CheckInScannerActivity

/** Actions that open other screens or apps. */
object AppActions {
    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /** Opens [url] in the browser. */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    }

    /**
     * Opens the check-in scanner for a result under [requestCode], for the user's account and the
     * event's check-in rule.
     */
    @JvmStatic
    fun startScanForResult(activity: BaseActivity, requestCode: Int) {
        val intent = Intent(activity, CheckInScannerActivity::class.java)
            .putExtra("checkInOption", activity.configInfo.checkInRuleSetting ?: "")
            .putExtra("accountID", EventScribeApplication.getAccountDetails()?.accountID?.toIntOrNull() ?: 0)
        activity.startActivityForResult(intent, requestCode)
    }
}
