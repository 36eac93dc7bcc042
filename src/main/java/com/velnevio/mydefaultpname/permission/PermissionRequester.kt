/*
 * Wraps Permissions.STORAGE_PERMISSIONS and the given callback in a PermissionRequest, which asks
 * nothing until start() is called.
 */
package com.velnevio.mydefaultpname.permission

import com.velnevio.mydefaultpname.base.BaseActivity

/** Builds the storage-permission request. */
object PermissionRequester {
    @JvmStatic
    fun request(activity: BaseActivity, callback: PermissionCallback) = PermissionRequest(
        activity,
        Permissions.STORAGE_PERMISSIONS,
        callback
    )
}
