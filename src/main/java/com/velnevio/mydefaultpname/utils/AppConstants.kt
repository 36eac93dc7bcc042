package com.velnevio.mydefaultpname.utils

object AppConstants {
    /** The check-in a started scan is for, until its result comes back. */
    @JvmStatic
    var pendingCheckInId: String? = null
}
