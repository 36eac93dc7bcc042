package com.velnevio.mydefaultpname.janus

import android.net.NetworkInfo

/** Tells whether the container can be reached now. */
class JanusConnectivity(
    private val preferences: JanusPreferences,
    private val networkInfo: JanusNetworkInfo
) {
    /** The current connection, or null without a network. */
    fun currentConnection(): NetworkInfo? = networkInfo.activeNetwork()
}
