package com.velnevio.mydefaultpname.actions

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/** Actions that open other screens or apps. */
object AppActions {
    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }
}
