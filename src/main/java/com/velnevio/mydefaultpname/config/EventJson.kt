package com.velnevio.mydefaultpname.config

import com.velnevio.mydefaultpname.feed.FeedSettings
import com.velnevio.mydefaultpname.presentations.PresentationSettings

/** The event's feature settings. */
class EventJson {
    var presentationSettings: PresentationSettings = PresentationSettings()
    var boostSettings: BoostSettings = BoostSettings()
    var feedSettings: FeedSettings = FeedSettings()
}

/** Who may use the Boost (team member) screens: a comma-separated list of roles. */
class BoostSettings {
    var boostTeamMemberRoles: String? = null
}
