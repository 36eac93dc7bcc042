package com.velnevio.mydefaultpname.config

import com.velnevio.mydefaultpname.attendees.profileEditor.ProfileEditorData
import com.velnevio.mydefaultpname.config.categories.Categories
import com.velnevio.mydefaultpname.config.ribbons.RibbonConfig
import com.velnevio.mydefaultpname.config.tracks.Tracks
import com.velnevio.mydefaultpname.home.HomeScreenWidget

/** The event's configuration (parsed from the event's config JSON). */
class ConfigInfo {
    var navBgColor: String = "#000000"
    var navFgColor: String = "#FFFFFF"
    /** The lead-retrieval configuration (in an account's lead set-up). */
    var leadConfigId: Int = 0
    var leadConfigVersion: Int = 0
    var eventJson: EventJson = EventJson()
    var leadRetrieval: LeadRetrievalConfig = LeadRetrievalConfig()

    /** Exhibitor buttons turned off, a list of codes ("72" is the brochure). */
    var exButtons: String = ""
    var exBrochureLabel: String = "Brochure"

    /** The booth screen's secondary menu definition. */
    var boothJson: String? = null
    var showExCats: Boolean = true
    var showExBooths: Boolean = true

    private var showSessions: Boolean = false
    fun showSessions(): Boolean = showSessions

    /** "Global" when one check-in rule ([checkInRule]) applies to every presentation. */
    var checkInRuleSetting: String? = null
    var checkInRule: String? = null
    var checkInQRFormat: String = ""
    var checkInMagnetSync: String = ""
    var checkInPlannerSync: String = ""
    var checkInMagnetTaskID: String = ""
    /** How long a check-in answer stays on screen, in ms. */
    var checkInMessageTime: Long = 3000
    var labels: Map<Int, String> = emptyMap()
    /** "@@@"-separated names of the custom presentation fields. */
    var customPresFields: String? = null
    var sessionNumberFormat: String? = null
    var presNumberFormat: String? = null
    var presentationNumbers = false
    var shareUrlSuppressed = false
    var versionedSlides = false
    var presAbstractBanner = false
    /** "1", "2" or "3" (per-speaker slide sets). */
    var slideFmt = "1"
    /** The secondary menu of presentation screens (JSON list of button codes). */
    var presentationJson: String? = null
    /** The tertiary menu shown to the boost presentation roles. */
    var boostPresentationMenu: String? = null

    /** URL of the event's poster zip, or empty to use the poster docking endpoint. */
    var posterZip: String? = null
    var posterEventId: String? = null
    var posterClientId: String? = null
    var posters = false

    fun hasPosters() = posters
    fun hasPresentationNumbers() = presentationNumbers
    fun suppressShareUrl() = shareUrlSuppressed
    fun hasVersionedSlides() = versionedSlides
    fun showPresAbstractBanner() = presAbstractBanner
    /** "minimum ms@@@minimum sessions@@@minimum events" for the rate-app prompt. */
    var rateAppProps: String = ""
    var ribbonData: RibbonConfig? = null
    /** The lead profile's tertiary menu (JSON list of button codes); empty hides it. */
    var leadProfileMenu: String = ""
    var twitterURL: String? = null
    var facebookURL: String? = null
    var homeScreenVersion: Int = 1
    /** The home screen's tiles. */
    var homeScreenWidgets: List<HomeScreenWidget> = emptyList()
    var profileEditorData: ProfileEditorData? = null
    var categories: Categories? = null
    var tracks: Tracks? = null
}
