/*
 * Asks for the camera and, once it is granted, opens CheckInScannerActivity in check-in mode 0 for
 * presentation harvesterId with the given check-in option. On refusal the activity shows its
 * permission-denied message.
 */
package com.velnevio.mydefaultpname.permission

import android.Manifest
import android.content.Intent
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.qrcodes.CheckInScannerActivity

/** Asks for the camera, then opens the scanner that checks attendees in to presentation [harvesterId] (mode 0, attendant). */
class HarvesterCheckInRequest(activity: BaseActivity, harvesterId: String, checkInRule: String?) : PermissionRequest(
    activity,
    arrayOf(Manifest.permission.CAMERA),
    object : PermissionCallback {
        /**
         * Code 5 keeps this request apart from the account check-in (4) and scan (6) requests when
         * PermissionRequest.start looks for pending codes.
         */
        override fun requestCode() = 5
        override fun onPermissionGranted() = activity.startActivity(
            Intent(activity, CheckInScannerActivity::class.java).putExtra("checkInMode", 0)
                .putExtra("presentationIDExtra", harvesterId).putExtra("checkInOption", checkInRule)
        )
        override fun onPermissionDenied() = activity.showPermissionDenied()
    }
)
