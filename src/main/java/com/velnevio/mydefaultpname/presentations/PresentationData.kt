package com.velnevio.mydefaultpname.presentations

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.presentations.slides.SlideSpeakerData

/** A presentation as the event data gives it, one row of the local database. */
@DatabaseTable(tableName = "presentations")
class PresentationData {
    @DatabaseField(id = true) var id: String? = null
    @DatabaseField var appEventID: String? = null
    /** The presentation's id on the server (slides, PDF, sponsors). */
    @DatabaseField var harvesterID: String? = null
    @DatabaseField var title: String? = null
    @DatabaseField var number: String? = null
    @DatabaseField var track: String? = null
    @DatabaseField var trackBgColor: String? = null
    @DatabaseField var trackFgColor: String? = null
    @DatabaseField var badgeJson: String? = null
    @DatabaseField var sessionID: String? = null
    @DatabaseField var sessionName: String? = null
    @DatabaseField var notes: String? = null
    @DatabaseField(columnName = "abstract") var abstractText: String? = null
    @DatabaseField var room: String? = null
    @DatabaseField var displayDate: String? = null
    @DatabaseField var startTime: String? = null
    @DatabaseField var endTime: String? = null
    /** Set for presentations shown by length (on demand) rather than by start and end. */
    @DatabaseField var timeLength: String? = null
    @DatabaseField var startUNIX: String? = null
    @DatabaseField var thumbnailURL: String? = null
    @DatabaseField var customPresValues: String? = null
    @DatabaseField var blueText: String? = null
    @DatabaseField var yellowText: String? = null
    @DatabaseField var redText: String? = null
    @DatabaseField var hasArs: String? = null
    @DatabaseField var ceHours: String? = null
    /** Comma list of the secondary menu's button codes. */
    @DatabaseField var buttons: String? = null
    /** "1" when the presentation has a PDF, and when the user's access level includes it. */
    @DatabaseField var pdf: String? = null
    @DatabaseField var pdfAccess: String? = null
    /** "1" when the user's access level lets slides and handouts be unlocked. */
    @DatabaseField var slideAccess: String? = null
    @DatabaseField var unlockCode: String? = null
    @DatabaseField var userUnlockCode: String? = null
    @DatabaseField var slideCount: Int = 0
    @DatabaseField var freeSlideCount: Int = 0
    @DatabaseField var audio: String? = null
    @DatabaseField var premiumAudio: String? = null
    @DatabaseField var bookmarked: String? = null
    @DatabaseField var externalFav: String? = null
    @DatabaseField var blockFav: String? = null
    /** The slide sets of its speakers (JSON list of [SlideSpeakerData]), written by the slide download. */
    @DatabaseField var slideSpeakerJson: String? = null
    @DatabaseField private var checkIn = false
    @DatabaseField private var checkInRule: String? = null

    /** Whether attendees may check in to this presentation. */
    fun canCheckIn(): Boolean = checkIn

    /** The event's rule when its setting is "Global", else this presentation's own. */
    fun getCheckInRule(config: ConfigInfo): String? =
        if (config.checkInRuleSetting == "Global") config.checkInRule else checkInRule

    fun hasSlides(event: Conference?): Boolean = slideCount > 0 || freeSlideCount > 0

    val slideSpeakerData: ArrayList<SlideSpeakerData>
        get() = slideSpeakerJson?.let { Gson().fromJson<ArrayList<SlideSpeakerData>>(it, SPEAKERS) } ?: ArrayList()

    fun getSlideSpeakerDataForSpeaker(speakerId: Int): SlideSpeakerData? = slideSpeakerData.firstOrNull { it.speakerId == speakerId }

    private companion object {
        val SPEAKERS = object : TypeToken<ArrayList<SlideSpeakerData>>() {}.type
    }
}
