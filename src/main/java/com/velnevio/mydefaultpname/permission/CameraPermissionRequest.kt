/*
 * Wraps PermissionRequest with a fixed camera callback: on grant the captured check-in ID goes
 * into the shared AppConstants field ahead of the scan, and a denial calls the activity's
 * showPermissionDenied.
 */
package com.velnevio.mydefaultpname.permission

import android.Manifest
import com.velnevio.mydefaultpname.actions.AppActions
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.utils.AppConstants

/**
 * Requests the CAMERA permission. When it is granted, stores [checkInId] in
 * [AppConstants.pendingCheckInId] and starts a scan.
 */
class CameraPermissionRequest(
    baseActivity: BaseActivity,
    checkInId: String?
) : PermissionRequest(
    baseActivity,
    arrayOf(Manifest.permission.CAMERA),
    object : PermissionCallback {
        /**
         * Request code 1 for the permission prompt, separate from the scan's result code 7.
         */
        override fun requestCode() = 1
        override fun onPermissionGranted() {
            AppConstants.pendingCheckInId = checkInId
            AppActions.startScanForResult(baseActivity, 7)
        }
        override fun onPermissionDenied() {
            baseActivity.showPermissionDenied()
        }
    }
)
