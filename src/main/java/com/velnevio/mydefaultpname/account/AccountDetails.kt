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
    var ribbonIDs: String? = null
    @DatabaseField
    var categoryIDs: String? = null
    @DatabaseField
    var trackIDs: String? = null
    /** The attendee has been through the profile editor. */
    @DatabaseField
    var isShareProfileEntered: Boolean = false
    @DatabaseField
    var isShareProfilePosted: Boolean = false
    @DatabaseField
    var accountShareCompaniesFlag: String? = null
    @DatabaseField
    var accountShareFlag: String? = null
    @DatabaseField
    var accountShareFavFlag: String? = null
    /** The profile photo's file path. */
    @DatabaseField
    var accountSharePhoto: String? = null
    @DatabaseField
    var postersDownloaded: Boolean = false
    @DatabaseField
    var accountEventID: String? = null
    @DatabaseField
    var accountClientID: String? = null
    @DatabaseField
    var accountKey: String? = null
    @DatabaseField
    var role: String? = null
    var accountAccessLevel: String? = null
    /** The poster file quality the user downloads. */
    var posterQuality: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var position: String? = null
    var organization: String? = null
    var leadJsonObject: LeadJsonObject = LeadJsonObject()

    /** Whether the account's role is one of [roles] (a comma-separated list). */
    fun hasTeamMemberAccess(roles: String?): Boolean = BoostAccess.roleIn(role, roles)
}
