/*
 * Queries presenter rows that match both a presentation id and an app event id. load returns those
 * rows as they are. bundle also maps each presenter that has a handout URL to a handout
 * descriptor, keyed by presenter id.
 */
package com.velnevio.mydefaultpname.presenters

import android.content.Context
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.presentations.Presentation
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.schedules.PdfDescriptor

/** Reads the presenters of a presentation from the local database. */
class PresenterLoader(private val context: Context, private val event: Conference?) {
    /**
     * Uses [dataSource] when one is given, else the database for [context]. Both conditions must
     * match, so a presenter of the same presentation in another event is not returned.
     */
    fun load(context: Context, dataSource: AppDatabase?, account: AccountDetails?, presentation: Presentation): List<PresenterData> =
        (dataSource ?: AppDatabase.getInstance(context)).dao<PresenterData, Int>(PresenterData::class.java)
            .queryForFieldValuesArgs(mapOf("presentationID" to presentation.id, "appEventID" to presentation.appEventId))

    /** The presenters of [presentationId] in the event with those that have a handout. */
    fun bundle(presentationId: String?, clientId: String?, appEventId: String?): PresenterBundle {
        val presenters = AppDatabase.getInstance(context).dao<PresenterData, Int>(PresenterData::class.java)
            .queryForFieldValuesArgs(mapOf("presentationID" to presentationId, "appEventID" to appEventId))
        // When ids repeat, the last presenter's handout wins, because associate overwrites earlier
        // keys.
        val handouts = presenters.filter { AppUtils.hasText(it.handoutUrl) }
            .associate { it.id.orEmpty() to PdfDescriptor(it.handoutToken, it.handoutUrl) }
        return PresenterBundle(presenters, handouts)
    }
}
