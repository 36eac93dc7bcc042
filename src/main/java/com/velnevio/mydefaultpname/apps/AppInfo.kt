package com.velnevio.mydefaultpname.apps

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** An event app loaded into the container: its ids, login address and configuration. */
@DatabaseTable(tableName = "apps")
class AppInfo {
    @DatabaseField
    var loggedIn = false
    @DatabaseField
    var clientID: String? = null
    @DatabaseField(id = true)
    var eventID: String? = null
    @DatabaseField
    var launchpadUrl: String? = null

    /** The event's configuration (JSON of [com.velnevio.mydefaultpname.config.ConfigInfo]). */
    @DatabaseField
    var config: String? = null
}
