package com.velnevio.mydefaultpname.schedules

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A presentation's entry in the event schedule: its PDF and slide and audio flags. */
@DatabaseTable(tableName = "schedules")
class ScheduleData {
    @DatabaseField(generatedId = true) var id: Int = 0
    @DatabaseField var appEventID: String? = null
    @DatabaseField var schedulePresentationID: String? = null
    @DatabaseField var pdfUrl: String? = null
    @DatabaseField var pdfToken: String? = null
    /** "1" when the slides may come as a zip file. */
    @DatabaseField var pamsu: String? = null
    @DatabaseField var presentationSlideCountUpdated: String? = null
    @DatabaseField var presentationAudioMP3Segments: String? = null
}
