package com.velnevio.mydefaultpname.permission

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.base.BaseActivity

/** Asks for [permissions] unless they are granted, and tells [callback] the outcome. */
open class PermissionRequest(
    private val activity: BaseActivity,
    private val permissions: Array<String>,
    private val callback: PermissionCallback
) {
    fun start() {
        if (AppUtils.hasPermission(activity, permissions)) {
            callback.onPermissionGranted()
        } else {
            // A request whose code is already pending waits for the user's one answer to it.
            val waiting = activity.pendingPermissionRequests.any { it.requestCode() == requestCode() }
            activity.pendingPermissionRequests.add(this)
            if (!waiting) ActivityCompat.requestPermissions(activity, permissions, callback.requestCode())
        }
    }

    fun requestCode() = callback.requestCode()

    /** Called by [BaseActivity] with the user's answer to this request. */
    fun onResult(grantResults: IntArray) {
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted()
        } else {
            callback.onPermissionDenied()
        }
    }
}
