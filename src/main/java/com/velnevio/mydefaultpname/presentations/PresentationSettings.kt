package com.velnevio.mydefaultpname.presentations

/** How the presentation lists are laid out. */
class PresentationSettings {
    var isTabbedBrowseByDayEnabled = false
    var isSuperSessionsEnabled = false
}
