package com.velnevio.mydefaultpname.sync

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

/** Sends records of the [conference] to the server's sync endpoint ("app/sync"), each in the background. */
class SyncManager(context: Context, private val conference: Conference) {
    fun enqueue(data: SyncData) {
        val form = FormBody.Builder()
            .add("eventID", conference.eventId)
            .add("clientID", conference.clientId)
            .add("dataType", data.dataType.orEmpty())
            .add("dataId", data.dataId.orEmpty())
            .add("postData", data.postData.orEmpty())
            .build()
        Thread {
            try {
                client.newCall(Request.Builder().url(ApiServiceHolder.url("app/sync")).post(form).build()).execute().close()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }.start()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
