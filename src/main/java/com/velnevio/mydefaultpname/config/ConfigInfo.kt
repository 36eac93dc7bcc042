package com.velnevio.mydefaultpname.config

/** The event's configuration (part of the container data). */
class ConfigInfo {
    /** URL of the event's poster zip, or empty to use the poster docking endpoint. */
    var posterZip: String? = null
    var posterEventId: String? = null
    var posterClientId: String? = null
    var posters: Boolean = false

    fun hasPosters(): Boolean = posters
}
