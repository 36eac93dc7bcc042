package com.velnevio.mydefaultpname.permission

import android.Manifest
import com.velnevio.mydefaultpname.base.BaseActivity

/** Builds the storage-permission request. */
object PermissionRequester {
    @JvmStatic
    fun request(activity: BaseActivity, callback: PermissionCallback) = PermissionRequest(
        activity,
        arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        callback
    )
}
