package com.velnevio.mydefaultpname.account

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** The logged-in attendee's account (the launchpad's answer, kept locally). */
@DatabaseTable(tableName = "accounts")
class AccountDetails {
    @DatabaseField(id = true)
    var accountID: String = ""
    @DatabaseField
    var appEventID: String = ""
    @DatabaseField
    var appClientID: String = ""
    @DatabaseField
    var postersDownloaded: Boolean = false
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
