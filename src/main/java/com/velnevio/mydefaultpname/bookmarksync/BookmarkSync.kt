package com.velnevio.mydefaultpname.bookmarksync

import com.google.gson.Gson
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches the account's bookmarks of [dataType] from the server ("app/bookmarks") and hands them to
 * the [listener], so that exactly those rows of the [conference] are bookmarked.
 */
class BookmarkSync(private val conference: Conference, private val dataType: String, private val listener: BookmarkSyncListener) {
    /** Blocking; false when the server could not be reached. */
    fun sync(): Boolean {
        val url = ApiServiceHolder.url("app/bookmarks").toHttpUrl().newBuilder()
            .addQueryParameter("eventID", conference.eventId)
            .addQueryParameter("accountID", conference.account.accountID)
            .addQueryParameter("dataType", dataType)
            .build()
        val results = try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use {
                if (!it.isSuccessful) return false
                Gson().fromJson(it.body!!.string(), Array<BookmarkSyncResult>::class.java)
            }
        } catch (e: java.io.IOException) {
            return false
        }
        listener.clearBookmarks(conference.eventId)
        val ids = results.filter { it.dataType == dataType }.mapNotNull { it.dataId }
        if (ids.isNotEmpty()) listener.setBookmarkedByIds(conference.eventId, ids.toTypedArray())
        listener.onDataSynced(conference.eventId, results)
        return true
    }
}
