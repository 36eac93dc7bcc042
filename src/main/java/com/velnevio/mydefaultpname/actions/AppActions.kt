package com.velnevio.mydefaultpname.actions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import com.velnevio.mydefaultpname.sync.SyncData
import com.velnevio.mydefaultpname.sync.SyncManager

/** Actions that open other screens or apps. */
object AppActions {
    /** Opens this app's page in the system settings. */
    @JvmStatic
    fun openAppSettings(activity: Activity) {
        activity.startActivity(
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
        )
    }

    /**
     * Sends a change queued with [SyncManager] to the server in the background; once the server has
     * it, it leaves the queue and [onSent] runs, otherwise [onFailed] runs and it stays queued.
     */
    @JvmStatic
    fun postSyncData(context: Context, data: SyncData, onSent: Runnable?, onFailed: Runnable?) {
        val manager = SyncManager(context, null)
        Thread {
            if (SyncManager.send(data)) {
                manager.remove(data)
                onSent?.run()
            } else {
                onFailed?.run()
            }
        }.start()
    }
}
