package com.velnevio.mydefaultpname.sync

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.repository.AppDatabase

/** Queues records of the event for sending to the server (kept in the local database until sent). */
class SyncManager(context: Context, private val event: Conference) {
    private val dao = AppDatabase.getInstance(context).dao<SyncData, Int>(SyncData::class.java)

    fun enqueue(data: SyncData) {
        data.eventId = event.eventId
        dao.create(data)
    }
}
