package com.velnevio.mydefaultpname.listable

import android.view.View
import com.velnevio.mydefaultpname.conference.Conference

/**
 * A row of a list screen: what it shows, chosen by the list's [flags] (bits such as 2 date header,
 * 4 A-Z header, 8 track header, 16 last-name header, 32 time header, 2048 name title, 32768
 * numbered title, 1 shl 27 number/audio label, 1 shl 28 selectable, 1 shl 29 no checkbox).
 */
abstract class ListableItem(@JvmField protected val conference: Conference, private val flags: Int) {
    fun hasFlag(flag: Int): Boolean = flags and flag == flag

    open fun hasThumbnail(): Boolean = false

    open fun getThumbnailUrl(): String? = null

    open fun getThumbnailVisibility(): Int = View.GONE

    open fun getFileSizeText(): String? = null

    open fun toggleBookmark() {}

    open fun isAudioIndicatorVisible(): Boolean = false

    open fun getNumberLabel(): CharSequence? = null

    open fun getHeader(): String? = null

    abstract fun getTitleText(): String?

    open fun isSelectable(): Boolean = false

    open fun isBookmarked(): Boolean = false

    open fun shouldShowCheckbox(): Boolean = true
}
