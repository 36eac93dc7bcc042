package com.velnevio.mydefaultpname.config

/** An event's configuration. */
class ConfigInfo {
    var navBgColor: String? = null
    var navFgColor: String? = null
    var labels: Map<Int, String> = emptyMap()
    var eventJson: EventJson = EventJson()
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

    fun hasPresentationNumbers() = presentationNumbers
    fun suppressShareUrl() = shareUrlSuppressed
    fun hasVersionedSlides() = versionedSlides
    fun showPresAbstractBanner() = presAbstractBanner
}
