package com.velnevio.mydefaultpname.conference

import com.velnevio.mydefaultpname.config.ConfigInfo
import java.util.concurrent.ConcurrentHashMap

/** One loaded event: its ids and its configuration. */
class Conference(val eventId: String, val clientId: String?, val config: ConfigInfo) {
    companion object {
        private val loaded = ConcurrentHashMap<String, Conference>()

        /** The loaded event with [appEventId], or null. */
        @JvmStatic
        fun getConference(appEventId: String?): Conference? = appEventId?.let { loaded[it] }

        /** Makes [conference] the loaded event for its id. */
        @JvmStatic
        fun load(conference: Conference) {
            loaded[conference.eventId] = conference
        }
    }
}
