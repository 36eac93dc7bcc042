package com.velnevio.mydefaultpname.boost

import com.velnevio.mydefaultpname.account.BoostAccess
import com.velnevio.mydefaultpname.booths.speakers.BoothSpeakerData

/** Hides the data an account's boost access does not allow. */
class BoostHelper(private val access: BoostAccess) {
    /** The speaker as the account may see it: without contact details unless allowed. */
    fun filterSpeaker(speaker: BoothSpeakerData): BoothSpeakerData =
        if (access.canViewSpeakerContacts()) speaker
        else BoothSpeakerData().also { it.speakerID = speaker.speakerID; it.appEventID = speaker.appEventID; it.boothID = speaker.boothID; it.name = speaker.name }
}
