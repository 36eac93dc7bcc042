package com.velnevio.mydefaultpname.presentations.slides

/** One speaker's slide set of a presentation. */
data class SlideSpeakerData(
    val speakerId: Int = 0,
    val handoutPdfFileName: String = "",
    val slideCount: Int = 0,
    val handoutVersion: Int = 0
)
