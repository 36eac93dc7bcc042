package com.velnevio.mydefaultpname.presentations

import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.presentations.slides.SlideSpeakerData

/** A presentation's content, as the event data gives it (JSON). */
class PresentationData {
    var title: String? = null
    var room: String? = null
    var thumbnailURL: String? = null
    var displayDate: String? = null
    var startTime: String = ""
    var endTime: String = ""
    var timeLength: String? = null
    var timeDisplay: Boolean = false
    var slideCount: Int = 0
    var mobileSlideCount: Int = 0
    var unlockCode: String? = null
    var slideSpeakerData: List<SlideSpeakerData>? = null

    fun hasSlides(conference: Conference): Boolean = slideCount > 0 || mobileSlideCount > 0
}
