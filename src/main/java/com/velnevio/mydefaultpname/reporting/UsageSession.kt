package com.velnevio.mydefaultpname.reporting

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** One stretch of use of the app (from a screen showing to no screen showing) for an event of a client. */
@DatabaseTable(tableName = "usage_sessions")
class UsageSession {
    @DatabaseField(generatedId = true)
    var id: Int = 0
    @DatabaseField
    var appClientID: String = ""
    @DatabaseField
    var appEventID: String = ""
    @DatabaseField
    var durationMillis: Long = 0
}
