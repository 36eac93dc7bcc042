package com.velnevio.mydefaultpname.permission

import android.Manifest
import android.content.Intent
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.qrcodes.CheckInScannerActivity

/** Asks for the camera, then opens the scanner for [accountID] to check in to a presentation (mode 1, self). */
class AccountCheckInRequest(activity: BaseActivity, accountID: String?, checkInRule: String?) : PermissionRequest(
    activity,
    arrayOf(Manifest.permission.CAMERA),
    object : PermissionCallback {
        override fun requestCode() = 4
        override fun onPermissionGranted() = activity.startActivity(
            Intent(activity, CheckInScannerActivity::class.java).putExtra("checkInMode", 1)
                .putExtra("accountID", accountID?.toIntOrNull() ?: 0).putExtra("checkInOption", checkInRule)
        )
        override fun onPermissionDenied() = activity.showPermissionDenied()
    }
)
