package com.velnevio.mydefaultpname.presentations

/** The event's settings for presentation screens and lists. */
class PresentationSettings {
    var isTabbedBrowseByDayEnabled = false
    var isSuperSessionsEnabled = false
    var isDateTimeShown = true
    /** 1: abstract above the presenters; otherwise below them. */
    var abstractDisplayMode = 0
    /** "1" shows CE credits. */
    var showCreditsOnProfile = "0"
    var ceCreditColor: String? = null
    var ceStartingText: String? = null
    var ceEndingText: String? = null

    fun showDateTime() = isDateTimeShown
}
