package com.velnevio.mydefaultpname.permission

/** What a permission request does once the user has answered. */
interface PermissionCallback {
    fun requestCode(): Int

    fun onPermissionGranted()

    fun onPermissionDenied()
}
