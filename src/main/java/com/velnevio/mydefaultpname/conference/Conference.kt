package com.velnevio.mydefaultpname.conference

import com.google.gson.Gson
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.repository.QueryParams

/** An event: its ids and configuration. */
class Conference(val eventId: String, val clientId: String, val config: ConfigInfo) {
    companion object {
        /** The event [appEventId] as its stored app describes it (default configuration without one). */
        @JvmStatic
        fun getConference(appEventId: String?): Conference {
            val app = AppsNavigator(EventScribeApplication.getAppContext())
                .query(QueryParams().apply { put("eventID", appEventId) })
            val config = app?.config?.let { Gson().fromJson(it, ConfigInfo::class.java) } ?: ConfigInfo()
            return Conference(appEventId ?: "", app?.clientID ?: "", config)
        }
    }
}
