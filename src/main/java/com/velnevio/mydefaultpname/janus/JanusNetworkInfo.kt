package com.velnevio.mydefaultpname.janus

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo

/** The device's network state. */
class JanusNetworkInfo(context: Context) {
    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The connected network, or null when there is none. */
    fun activeNetwork(): NetworkInfo? = connectivityManager.activeNetworkInfo?.takeIf { it.isConnected }
}
