package com.velnevio.mydefaultpname.permission

import android.Manifest
import com.velnevio.mydefaultpname.actions.AppActions
import com.velnevio.mydefaultpname.base.BaseActivity

/** Asks for the camera, then starts a code scan whose result comes back under request code 8. */
class ScanCodeRequest(activity: BaseActivity) : PermissionRequest(
    activity,
    arrayOf(Manifest.permission.CAMERA),
    object : PermissionCallback {
        override fun requestCode() = 6
        override fun onPermissionGranted() = AppActions.startScanForResult(activity, 8)
        override fun onPermissionDenied() = activity.showPermissionDenied()
    }
)
