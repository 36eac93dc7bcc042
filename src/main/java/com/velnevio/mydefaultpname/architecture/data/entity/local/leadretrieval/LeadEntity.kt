package com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead

/**
 * A lead as stored in the local database, with the event it belongs to and whether each of its
 * parts reached the server. A lead whose [leadId] is null has not been registered yet.
 */
@DatabaseTable(tableName = "leads")
class LeadEntity() : Lead() {
    @DatabaseField var dateScanned: String? = null
    @DatabaseField var eventId: String? = null
    @DatabaseField var clientId: String? = null
    @DatabaseField var notesSynced: Boolean = true
    @DatabaseField var questionsSynced: Boolean = true
    @DatabaseField var tagsSynced: Boolean = true
    @DatabaseField var ratingSynced: Boolean = true

    var leadId: String?
        get() = id
        set(value) {
            id = value
        }

    val accountId get() = accountID

    constructor(appUser: AppUser, dateScanned: String, leadId: String?) : this() {
        accountID = appUser.accountID
        fn = appUser.firstName
        ln = appUser.lastName
        fulln = listOfNotNull(fn, ln).joinToString(" ")
        fulln2 = listOfNotNull(ln, fn).joinToString(", ")
        email = appUser.email
        pos = appUser.position
        org = appUser.organization
        eventId = appUser.appEventID
        clientId = appUser.appClientID
        this.dateScanned = dateScanned
        this.leadId = leadId
    }

    fun transform() = Lead().also { it.copy(this) }
}
