package com.velnevio.mydefaultpname.analytics.tracking

import com.velnevio.mydefaultpname.conference.Conference
import timber.log.Timber

/** Records the screens the user opens (screen [id] in the event). */
class ScreenTracker private constructor(val id: Int, val eventId: String?) {
    fun track(title: String) {
        Timber.i("screen %d of event %s: %s", id, eventId, title)
    }

    fun setTitle(title: String) = track(title)

    companion object {
        @JvmStatic
        fun create(id: Int, event: Conference?) = ScreenTracker(id, event?.eventId)

        /** The tracker of screen [id] in event [eventId]. */
        @JvmStatic
        fun getTrackerId(id: Int, eventId: String?) = ScreenTracker(id, eventId)
    }
}
