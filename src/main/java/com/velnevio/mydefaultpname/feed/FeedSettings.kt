package com.velnevio.mydefaultpname.feed

/** Whether the feed is a web page (opened outside the app or inside it) or the in-app feed search. */
class FeedSettings {
    var androidUseUrl = false
    var isExternalLink = false
    private var url: String = ""

    /** The feed page for the user [userId] in session [sessionId]. */
    fun getUrl(userId: String?, sessionId: String?): String =
        url + (if ('?' in url) "&" else "?") + "userId=$userId&sessionId=$sessionId"
}
