package com.velnevio.mydefaultpname.conference

import com.velnevio.mydefaultpname.account.AccountDetails
import com.google.gson.Gson
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.repository.QueryParams
import java.util.concurrent.ConcurrentHashMap

/** One loaded event: its ids, its configuration and the account logged in to it. */
class Conference @JvmOverloads constructor(
    val eventId: String, val clientId: String?, val config: ConfigInfo, val account: AccountDetails = AccountDetails(),
) {
    companion object {
        private var loaded = ConcurrentHashMap<String, Conference>()
        private var loadedFor: Any? = null

        /** The events loaded in the running application (a new application, as in each test, has none). */
        private fun loaded() = synchronized(this) {
            EventScribeApplication.getAppContext().let { if (loadedFor !== it) { loaded = ConcurrentHashMap(); loadedFor = it } }
            loaded
        }

        /**
         * The loaded event with [appEventId], else the one its stored app describes (with the logged-in
         * account when it belongs to that event), or null.
         */
        @JvmStatic
        fun getConference(appEventId: String?): Conference? = appEventId?.let { loaded()[it] ?: stored(it) }

        private fun stored(appEventId: String): Conference? =
            AppsNavigator(EventScribeApplication.getAppContext()).query(QueryParams().apply { put("eventID", appEventId) })
                ?.let { Conference(appEventId, it.clientID, it.config?.let { c -> Gson().fromJson(c, ConfigInfo::class.java) } ?: ConfigInfo(),
                    EventScribeApplication.getAccountDetails()?.takeIf { a -> a.appEventID == appEventId } ?: AccountDetails()) }

        /** Makes [conference] the loaded event for its id. */
        @JvmStatic
        fun load(conference: Conference) {
            loaded()[conference.eventId] = conference
        }
    }
}
