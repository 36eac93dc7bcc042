package com.velnevio.mydefaultpname.utils

/** App-wide state. */
object AppConstants {
    /** The feed channel photos are posted to. */
    @JvmField
    var channel: String? = null
}
