package com.velnevio.mydefaultpname.presentations

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.repository.AppDatabase

/** Reads and writes the event's presentations in the local database. */
class PresentationDao(context: Context, private val event: Conference?) {
    private val dao = AppDatabase.getInstance(context).dao<PresentationData, String>(PresentationData::class.java)

    fun findById(id: String?): Presentation? = dao.queryForId(id)?.let { Presentation(it) }

    /** The presentation with check-in id [harvesterId]; throws when there is none. */
    fun retrievePresentationByHarvestorId(harvesterId: String?): Presentation =
        Presentation(dao.queryForEq("harvesterID", harvesterId).first())

    /** Reloads [presentation] from the database. */
    fun refresh(presentation: Presentation) {
        dao.refresh(presentation.presentation)
    }

    fun save(presentation: Presentation) {
        dao.createOrUpdate(presentation.presentation)
    }
}
