package com.velnevio.mydefaultpname.permission

import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.velnevio.mydefaultpname.base.BaseActivity

/** Asks for [permissions] unless they are granted, and tells [callback] the outcome. */
open class PermissionRequest(
    private val activity: BaseActivity,
    private val permissions: Array<String>,
    private val callback: PermissionCallback
) {
    fun start() {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted()
        } else {
            activity.pendingPermissionRequest = this
            ActivityCompat.requestPermissions(activity, permissions, callback.requestCode())
        }
    }

    /** Called by [BaseActivity] with the answer for [requestCode]; false when it is not ours. */
    fun onResult(requestCode: Int, grantResults: IntArray): Boolean {
        if (requestCode != callback.requestCode()) return false
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) {
            callback.onPermissionGranted()
        } else {
            callback.onPermissionDenied()
        }
        return true
    }
}
