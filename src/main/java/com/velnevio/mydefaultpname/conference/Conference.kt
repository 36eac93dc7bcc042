package com.velnevio.mydefaultpname.conference

import com.google.gson.Gson
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.janus.JanusPreferences

/** The event the app shows: the container data the launch downloads. */
class Conference {
    val eventId: String = ""
    val clientId: String = ""
    val config: ConfigInfo = ConfigInfo()

    companion object {
        /** The event of the last downloaded container data (an empty one before the first download). */
        @JvmStatic
        fun current(): Conference =
            JanusPreferences(EventScribeApplication.getAppContext()).containerData
                ?.let { Gson().fromJson(it, Conference::class.java) } ?: Conference()
    }
}
