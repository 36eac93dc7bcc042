package com.velnevio.mydefaultpname.presentations

/** A presentation of the event. */
class Presentation {
    var harvesterId: String = ""
    var presentationData: PresentationData = PresentationData()
}
