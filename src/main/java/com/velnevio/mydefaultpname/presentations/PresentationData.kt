package com.velnevio.mydefaultpname.presentations

import com.velnevio.mydefaultpname.config.ConfigInfo

/** A presentation's details. */
class PresentationData {
    private var checkIn = false
    private var checkInRule: String? = null

    /** Whether attendees may check in to this presentation. */
    fun canCheckIn(): Boolean = checkIn

    /** The event's rule when its setting is "Global", else this presentation's own. */
    fun getCheckInRule(config: ConfigInfo): String? =
        if (config.checkInRuleSetting == "Global") config.checkInRule else checkInRule
}
