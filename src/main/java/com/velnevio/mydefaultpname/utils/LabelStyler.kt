package com.velnevio.mydefaultpname.utils

import android.content.Context
import android.net.ConnectivityManager

object LabelStyler {
    /** Whether the device has a connected network. */
    @JvmStatic
    fun isOnline(context: Context): Boolean =
        context.getSystemService(ConnectivityManager::class.java)?.activeNetworkInfo?.isConnected == true
}
