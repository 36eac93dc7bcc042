package com.velnevio.mydefaultpname.config

import com.velnevio.mydefaultpname.attendees.profileEditor.ProfileEditorData
import com.velnevio.mydefaultpname.config.categories.Categories
import com.velnevio.mydefaultpname.config.ribbons.RibbonConfig
import com.velnevio.mydefaultpname.config.tracks.Tracks

/** The event's configuration (parsed from the event's config JSON). */
class ConfigInfo {
    var navBgColor: String = "#000000"
    var navFgColor: String = "#FFFFFF"
    var eventJson: EventJson = EventJson()

    /** Exhibitor buttons turned off, a list of codes ("72" is the brochure). */
    var exButtons: String = ""
    var exBrochureLabel: String = "Brochure"

    /** The booth screen's secondary menu definition. */
    var boothJson: String? = null
    var showExCats: Boolean = true
    var showExBooths: Boolean = true

    /** "minimum ms@@@minimum sessions@@@minimum events" for the rate-app prompt. */
    var rateAppProps: String = ""
    var ribbonData: RibbonConfig? = null
    var profileEditorData: ProfileEditorData? = null
    var categories: Categories? = null
    var tracks: Tracks? = null
}
