package com.velnevio.mydefaultpname.conference

import com.velnevio.mydefaultpname.config.ConfigInfo

/** An event the app shows, with its config. */
class Conference {
    var eventId: String? = null
    var clientId: String? = null
    var config: ConfigInfo = ConfigInfo()

    companion object {
        /** The event the user has open. */
        @JvmStatic
        var current: Conference = Conference()
    }
}
