package com.velnevio.mydefaultpname.sync

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.repository.AppDatabase
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

/** Queues records of the event for sending to the server (kept in the local database until sent). */
class SyncManager(context: Context, private val event: Conference) {
    private val dao = AppDatabase.getInstance(context).dao<SyncData, Int>(SyncData::class.java)

    fun enqueue(data: SyncData) {
        data.eventId = event.eventId
        dao.create(data)
    }

    /** Same as [enqueue]. */
    fun submit(data: SyncData) = enqueue(data)

    /** Queues [data] and sends it at once in the background; it stays queued when it cannot be sent. */
    fun sync(data: SyncData) {
        enqueue(data)
        Thread { if (send(data)) dao.delete(data) }.start()
    }

    companion object {
        /** Sends every queued record (blocking); those sent are forgotten. */
        @JvmStatic
        fun sendPending(context: Context) {
            val dao = AppDatabase.getInstance(context).dao<SyncData, Int>(SyncData::class.java)
            dao.queryForAll().forEach { if (send(it)) dao.delete(it) }
        }

        /** Posts [data] to the sync endpoint (blocking); true when the server took it. */
        @JvmStatic
        fun send(data: SyncData): Boolean = try {
            val body = FormBody.Builder()
                .add("dataId", data.dataId.orEmpty())
                .add("dataType", data.dataType.orEmpty())
                .add("postData", data.postData.orEmpty())
                .build()
            OkHttpClient().newCall(Request.Builder().url(ApiServiceHolder.url("sync")).post(body).build()).execute().use { it.isSuccessful }
        } catch (e: java.io.IOException) {
            false
        }
    }
}
