package com.velnevio.mydefaultpname.sponsors

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A sponsor of a presentation ([spPID] is the presentation's harvester id). */
@DatabaseTable(tableName = "sponsors")
class SponsorData {
    @DatabaseField(generatedId = true) var id: Int = 0
    @DatabaseField var appEventID: String? = null
    @DatabaseField var spPID: String? = null
    @DatabaseField var spLogo: String? = null
    @DatabaseField var spURL: String? = null
}
