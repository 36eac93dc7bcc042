package com.velnevio.mydefaultpname.utils

/** App-wide state. */
object AppConstants {
    /** The feed channel photos are posted to. */
    @JvmField
    var channel: String? = null

    /** The check-in a started scan is for, until its result comes back. */
    @JvmStatic
    var pendingCheckInId: String? = null
}
