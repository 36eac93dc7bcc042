package com.velnevio.mydefaultpname.account

/** The logged-in user's account in the event. */
class AccountDetails {
    var accountID: String? = null
    var appEventID: String? = null
    var accountClientID: String? = null
    /** The user's boost role. */
    var role: String? = null
}
