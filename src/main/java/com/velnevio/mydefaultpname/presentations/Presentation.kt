package com.velnevio.mydefaultpname.presentations

import com.google.gson.Gson
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.velnevio.mydefaultpname.AppUtils

/** A stored presentation: its ids and its content ([presentationData], kept as JSON). */
@DatabaseTable(tableName = "presentations")
class Presentation {
    @DatabaseField(id = true)
    var id: String = ""

    @DatabaseField
    var appEventId: String? = null

    /** The presentation's id in the check-in system. */
    @DatabaseField
    var harvesterId: String? = null

    @DatabaseField
    var data: String? = null

    val presentationData: PresentationData by lazy {
        data?.let { Gson().fromJson(it, PresentationData::class.java) } ?: PresentationData()
    }

    val thumbnailURL get() = presentationData.thumbnailURL
    val timeLength get() = presentationData.timeLength
    val displayDate get() = presentationData.displayDate
    val startTime get() = presentationData.startTime
    val endTime get() = presentationData.endTime
    val room get() = presentationData.room

    fun getSlidesCount(mobile: Boolean): Int =
        if (mobile) presentationData.mobileSlideCount else presentationData.slideCount

    /** Whether the user entered this presentation's unlock code. */
    fun userHasCorrectUnlockCode(): Boolean =
        AppUtils.getPreference("unlockCode_$id") == presentationData.unlockCode

    fun timeDisplay(): Boolean = presentationData.timeDisplay
}
