/*
 * Handles a ContainerEvent once the permission request ends: either outcome calls event.handle
 * with true and finishes the activity, and a denial first shows a long storage-denied toast.
 */
package com.velnevio.mydefaultpname

import android.widget.Toast
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.container.ContainerEvent
import com.velnevio.mydefaultpname.permission.PermissionCallback

class ContainerEventPermissionCallback(
    private val event: ContainerEvent,
    private val activity: ContainerLoadActivity
) : PermissionCallback {

    override fun onPermissionGranted() {
        event.handle(activity, true)
        activity.finish()
    }

    override fun onPermissionDenied() {
        Toast.makeText(activity, activity.getString(R.string.storage_denied), Toast.LENGTH_LONG)
            .show()
        event.handle(activity, true)
        activity.finish()
    }

    /**
     * Returns 3, the same request code SettingsPermissionCallback returns.
     */
    override fun requestCode(): Int {
        return 3
    }
}
