package com.velnevio.mydefaultpname.config

import com.velnevio.mydefaultpname.presentations.PresentationSettings

/** The event's settings document. */
class EventJson {
    var generalSettings = GeneralSettings()
    var boostSettings = BoostSettings()
    var presentationSettings: PresentationSettings? = PresentationSettings()
    var settings: Settings? = null

    /** Colours of the blue, yellow and red labels. */
    class GeneralSettings {
        var blueBgColor: String? = null
        var blueFgColor: String? = null
        var yellowBgColor: String? = null
        var yellowFgColor: String? = null
        var redBgColor: String? = null
        var redFgColor: String? = null
    }

    /** Comma lists of the boost roles that get each feature. */
    class BoostSettings {
        var boostPresentationRoles: String? = null
        var boostNotesRoles: String? = null
        var boostVipRoles: String? = null
    }

    class Settings {
        var isSpeakerRoleSuppressed = false
    }
}
