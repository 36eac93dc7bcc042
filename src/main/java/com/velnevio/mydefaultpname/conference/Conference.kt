package com.velnevio.mydefaultpname.conference

import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.config.ConfigInfo

/** An event the app has loaded: its ids, configuration and the account logged in to it. */
class Conference(val eventId: String, val clientId: String?, val config: ConfigInfo, val account: AccountDetails?) {
    companion object {
        private val loaded = mutableMapOf<String, Conference>()

        /** The loaded event with app event id [appEventId], or null. */
        @JvmStatic
        fun getConference(appEventId: String?): Conference? = loaded[appEventId]

        @JvmStatic
        fun add(conference: Conference) {
            loaded[conference.eventId] = conference
        }
    }
}
