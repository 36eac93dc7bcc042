package com.velnevio.mydefaultpname.janus

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A logged-in session of the container in an event. */
@DatabaseTable(tableName = "janus_sessions")
class JanusSession {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var eventId: String? = null
}
