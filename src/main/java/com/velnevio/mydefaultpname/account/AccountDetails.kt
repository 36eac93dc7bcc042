package com.velnevio.mydefaultpname.account

/** The account logged in to an event. */
class AccountDetails {
    var accountID: String? = null
    var appEventID: String? = null
    var accountAccessLevel: String? = null
    /** The poster file quality the user downloads ("high" or "low"). */
    var posterQuality: String? = null
}
