package com.velnevio.mydefaultpname.account

/** The logged-in attendee's account. */
class AccountDetails {
    var accountID: String? = null
    var appEventID: String? = null
    var accountEventID: String? = null
    var accountClientID: String? = null
    var accountKey: String? = null
    var role: String? = null
    var accountAccessLevel: String? = null
    /** The poster file quality the user downloads. */
    var posterQuality: String? = null
}
