package com.velnevio.mydefaultpname

import android.widget.Toast
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.permission.PermissionCallback
import com.velnevio.mydefaultpname.actions.AppActions

/**
 * Used by initializeOnce. Both outcomes open the app's home and close the loading activity; a
 * denial also shows a toast.
 */
class SettingsPermissionCallback(private val activity: ContainerLoadActivity) : PermissionCallback {

    override fun onPermissionGranted() {
        AppActions.openAppSettings(activity)
        activity.finish()
    }

    override fun onPermissionDenied() {
        Toast.makeText(activity, activity.getString(R.string.storage_denied), Toast.LENGTH_LONG)
            .show()
        AppActions.openAppSettings(activity)
        activity.finish()
    }

    override fun requestCode(): Int {
        return 3
    }
}
