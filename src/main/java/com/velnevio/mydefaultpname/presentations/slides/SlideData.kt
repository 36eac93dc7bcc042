package com.velnevio.mydefaultpname.presentations.slides

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A slide of a presentation with the user's notes on it. */
@DatabaseTable(tableName = "slides")
class SlideData {
    @DatabaseField(generatedId = true) var id: Int = 0
    @DatabaseField var appEventID: String? = null
    @DatabaseField var notesPresentationID: String? = null
    @DatabaseField var notesText: String? = null
}
