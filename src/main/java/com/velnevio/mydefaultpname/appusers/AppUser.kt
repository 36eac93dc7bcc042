package com.velnevio.mydefaultpname.appusers

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** An attendee of the event, as stored in the local database. */
@DatabaseTable(tableName = "app_users")
class AppUser {
    @DatabaseField(id = true)
    var accountID: String? = null

    @DatabaseField
    var eventID: String? = null

    @DatabaseField
    var clientID: String? = null

    @DatabaseField
    var email: String? = null

    @DatabaseField
    var regID: String? = null

    @DatabaseField
    var memberID: String? = null

    @DatabaseField
    var firstName: String? = null

    @DatabaseField
    var lastName: String? = null

    @DatabaseField
    var position: String? = null

    @DatabaseField
    var organization: String? = null
}
