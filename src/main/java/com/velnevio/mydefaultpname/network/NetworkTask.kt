package com.velnevio.mydefaultpname.network

import com.velnevio.mydefaultpname.conference.Conference

/** A part of a [NetworkSession] for one kind of the [conference]'s data. */
abstract class NetworkTask(private val session: NetworkSession, @JvmField protected val conference: Conference) {
    /** Queues the images this data shows, for the session to fetch. */
    open fun prefetchImages() {}

    protected fun queueImage(url: String?) {
        session.queueImage(url)
    }
}
