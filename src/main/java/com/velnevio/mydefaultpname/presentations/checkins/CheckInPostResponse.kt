package com.velnevio.mydefaultpname.presentations.checkins

/** The server's answer to a check-in: [status] true when checked in, and the text to show. */
class CheckInPostResponse {
    var status: Any? = null
    var msg: String? = null
}
