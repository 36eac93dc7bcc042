/*
 * Downloads one presentation's slide-set JSON and writes it into every stored presentation row
 * with that server id. The network call blocks the calling thread.
 */
package com.velnevio.mydefaultpname.presentations.slides

import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.presentations.PresentationData
import com.velnevio.mydefaultpname.repository.AppDatabase
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/** Fetches a presentation's slide sets per speaker and stores them with the presentation (blocking). */
class SlideDownloader(private val event: Conference?, private val harvesterId: String?) {
    fun download() {
        try {
            val request = Request.Builder().url(ApiServiceHolder.url("presentations/slides?harvesterID=$harvesterId&eventID=${event?.eventId}")).build()
            // A non-success response or a missing body returns early, so any slide data stored
            // earlier stays in place.
            val json = OkHttpClient().newCall(request).execute().use { if (it.isSuccessful) it.body?.string() else null } ?: return
            val dao = AppDatabase.getInstance(EventScribeApplication.getAppContext()).dao<PresentationData, String>(PresentationData::class.java)
            dao.queryForEq("harvesterID", harvesterId).forEach {
                it.slideSpeakerJson = json
                dao.update(it)
            }
        } catch (e: Exception) {
            // Any network or database error is only logged, so download never throws.
            Timber.e(e)
        }
    }
}
