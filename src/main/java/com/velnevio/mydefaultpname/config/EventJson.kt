/*
 * Groups the event's feature settings. Every group except settings starts as a fresh default
 * instance, and only presentationSettings and settings are typed nullable, so those two need null
 * checks.
 */
package com.velnevio.mydefaultpname.config

import com.velnevio.mydefaultpname.feed.FeedSettings
import com.velnevio.mydefaultpname.presentations.PresentationSettings

/** The event's feature settings. */
class EventJson {
    var generalSettings: GeneralSettings = GeneralSettings()
    var boostSettings: BoostSettings = BoostSettings()
    var feedSettings: FeedSettings = FeedSettings()
    var presentationSettings: PresentationSettings? = PresentationSettings()
    var settings: Settings? = null
    var badgeSettings: BadgeSettings = BadgeSettings()

    /** Colours of the blue, yellow and red labels. */
    class GeneralSettings {
        // Colours are hex strings; the getters below return these six fields unchanged under
        // shorter names.
        var blueLabelBackgroundColor: String = "#1565C0"
        var blueLabelTextColor: String = "#FFFFFF"
        var yellowLabelBackgroundColor: String = "#F9A825"
        var yellowLabelTextColor: String = "#000000"
        var redLabelBackgroundColor: String = "#C62828"
        var redLabelTextColor: String = "#FFFFFF"

        fun getBlueBgColor() = blueLabelBackgroundColor
        fun getBlueFgColor() = blueLabelTextColor
        fun getYellowBgColor() = yellowLabelBackgroundColor
        fun getYellowFgColor() = yellowLabelTextColor
        fun getRedBgColor() = redLabelBackgroundColor
        fun getRedFgColor() = redLabelTextColor
    }

    /**
     * Its one flag, isSpeakerRoleSuppressed, starts false.
     */
    class Settings {
        var isSpeakerRoleSuppressed = false
    }
}
