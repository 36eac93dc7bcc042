package com.velnevio.mydefaultpname.presentations

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.repository.AppDatabase

/** The stored presentations of one event. */
class PresentationDao(context: Context, private val conference: Conference) {
    private val dao = AppDatabase.getInstance(context).dao<Presentation, String>(Presentation::class.java)

    /** The event's presentation with check-in id [harvesterId]; throws when there is none. */
    fun retrievePresentationByHarvestorId(harvesterId: String): Presentation =
        dao.queryForFieldValuesArgs(mapOf("appEventId" to conference.eventId, "harvesterId" to harvesterId)).first()
}
