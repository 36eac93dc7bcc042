package com.velnevio.mydefaultpname.presentations

/** How presentations are shown. */
class PresentationSettings {
    private var showDateTime: Boolean = true

    fun showDateTime(): Boolean = showDateTime
}
