package com.velnevio.mydefaultpname.janus.apps

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** An event app the container data names. */
@DatabaseTable(tableName = "janus_apps")
class JanusAppData {
    @DatabaseField(id = true, columnName = "appEventID")
    var eventId: String = ""
}
