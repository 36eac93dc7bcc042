package com.velnevio.mydefaultpname.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import com.velnevio.mydefaultpname.share.Shareable

/** Actions that open other screens or apps. */
object AppActions {
    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /** Opens the store listing of [packageName]. */
    @JvmStatic
    fun openPlayStore(context: Context, packageName: String) {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** Opens the app's first screen over the others; with [clearTask] the others are closed. */
    @JvmStatic
    fun goHome(context: Context, clearTask: Boolean) {
        val home = context.packageManager.getLaunchIntentForPackage(context.packageName) ?: return
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
        if (clearTask) home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        context.startActivity(home)
    }

    /** Downloads the event's data again. */
    @JvmStatic
    fun refreshEvent(context: Context, eventId: String) {
        context.startService(Intent(context, JanusDownloadService::class.java).putExtra("eventIdExtra", eventId))
    }

    /** What the share action sends now (the item on screen). */
    @JvmStatic
    var shareable: Shareable? = null

    /** Opens [url] in the app that views it (the browser for web pages). */
    @JvmStatic
    fun openUrl(context: Context, url: String) {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Opens a link of the event data (a web page or a file); the same as [openUrl]. */
    @JvmStatic
    fun openLink(context: Context, link: String) = openUrl(context, link)
}
