package com.velnevio.mydefaultpname.config

import com.velnevio.mydefaultpname.presentations.PresentationSettings

/** Event-wide display settings of the configuration. */
class EventJson {
    var presentationSettings: PresentationSettings? = null
}
