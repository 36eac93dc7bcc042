package com.velnevio.mydefaultpname.presentations.checkins

/** A presentation's check-in count, as the server reports it. */
class CheckInStatus {
    var checkedIn: Int = 0

    override fun toString(): String = "Checked in: $checkedIn"
}
