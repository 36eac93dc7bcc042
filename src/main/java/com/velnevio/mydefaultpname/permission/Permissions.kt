/*
 * Permission lists shared by the permission requests.
 */
package com.velnevio.mydefaultpname.permission

import android.Manifest

object Permissions {
    @JvmField
    val STORAGE_PERMISSIONS = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
}
