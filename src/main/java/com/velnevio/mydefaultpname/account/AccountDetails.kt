package com.velnevio.mydefaultpname.account

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** The account the user logged in to an event with (the launchpad's answer, kept locally). */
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
}
