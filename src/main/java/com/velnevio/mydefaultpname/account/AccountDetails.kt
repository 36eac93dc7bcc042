package com.velnevio.mydefaultpname.account

/** The logged-in attendee's account. */
class AccountDetails {
    var accountID: String = ""
    var appEventID: String? = null
    var accountEventID: String? = null
    var accountClientID: String? = null
    var accountKey: String? = null
    var role: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var position: String? = null
    var organization: String? = null
    var leadJsonObject: LeadJsonObject = LeadJsonObject()

    /** Whether the account's role is one of [roles] (a comma-separated list). */
    fun hasTeamMemberAccess(roles: String?): Boolean =
        role != null && roles.orEmpty().split(",").any { it.trim() == role }
}
