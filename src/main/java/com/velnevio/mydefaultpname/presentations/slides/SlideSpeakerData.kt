package com.velnevio.mydefaultpname.presentations.slides

/** A speaker's slides in a presentation; [slideCount] > 0 when the speaker has linked slides. */
data class SlideSpeakerData(val speakerId: String?, val name: String?, val slideCount: Int)
