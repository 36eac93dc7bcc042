/*
 * A plain mutable holder for one home tile's configured fields, each with a default (0, false or
 * null). Its one method checks only the three numbered build-code filters, not buildCodeFilter or
 * glanceBuildCodeFilter.
 */
package com.velnevio.mydefaultpname.home

/** A home-screen tile as the event configures it. */
class HomeScreenWidget {
    /**
     * The tile's id; HomeActivity reports it as the dataId when it records a view of the tile.
     */
    var id = 0
    /** The tile's text. */
    var title: String? = null
    var internalId = 0L
    var screen: Any? = null
    var webLink: String? = null
    var externalLink = false
    var isShareEnabled = false
    var type: String? = null
    var action = 0
    var field: String? = null
    var isList = false
    var buildCode: String? = null
    var scanUrl: String? = null
    var hashtag: String? = null
    var buildCodeFilter: String? = null
    var buildCodeFilter1: String? = null
    var buildCodeFilter2: String? = null
    var buildCodeFilter3: String? = null
    var glanceBuildCodeFilter: String? = null
    var glanceRoomFilter: String? = null
    var appClientID: String? = null
    var eventIdToLoad: String? = null
    var channel: String? = null
    var popUpStyle = 0
    var popUpTitle: String? = null
    var popUpBody: String? = null
    var infoId: String? = null

    /** Whether any of the three build-code filters is set. */
    fun hasBuildCodeFilter(): Boolean =
        listOf(buildCodeFilter1, buildCodeFilter2, buildCodeFilter3).any { !it.isNullOrEmpty() }
}
