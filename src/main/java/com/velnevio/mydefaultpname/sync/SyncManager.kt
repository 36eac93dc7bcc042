package com.velnevio.mydefaultpname.sync

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.repository.AppDatabase
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/**
 * Queues records of the event for sending to the server (kept in the local database until sent) and
 * sends each in the background to the sync endpoint ("app/sync").
 */
class SyncManager(context: Context, private val event: Conference) {
    private val dao = AppDatabase.getInstance(context).dao<SyncData, Int>(SyncData::class.java)

    fun enqueue(data: SyncData) {
        data.eventId = event.eventId
        dao.create(data)
        val form = FormBody.Builder()
            .add("eventID", event.eventId)
            .add("clientID", event.clientId.orEmpty())
            .add("dataType", data.dataType.orEmpty())
            .add("dataId", data.dataId.orEmpty())
            .add("postData", data.postData.orEmpty())
            .build()
        Thread {
            try {
                client.newCall(Request.Builder().url(ApiServiceHolder.url("app/sync")).post(form).build()).execute().use {
                    if (it.isSuccessful) dao.delete(data)
                }
            } catch (e: Exception) {
                Timber.e(e)
            }
        }.start()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
