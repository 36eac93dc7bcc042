package com.velnevio.mydefaultpname.janus

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.gson.JsonObject
import com.velnevio.mydefaultpname.container.ContainerEvent
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.janus.apps.JanusAppData
import com.velnevio.mydefaultpname.janus.apps.JanusAppDataStore
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * Downloads the container data from the server and stores it in [JanusPreferences]. When the data
 * names an event to open, it stores it as a [JanusAppData] and posts a [ContainerEvent]; in every
 * case it then posts [JanusEvent] sticky and stops.
 */
class JanusDownloadService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread { download(); stopSelf(startId) }.start()
        return START_NOT_STICKY
    }

    fun download() {
        try {
            val response = ApiServiceHolder.apiService.containerData("Android").execute()
            val data: JsonObject? = response.body()
            if (response.isSuccessful && data != null) {
                JanusPreferences(this).containerData = data.toString()
                val eventId = data.get("eventId")?.takeUnless { it.isJsonNull }?.asString
                if (!eventId.isNullOrEmpty()) {
                    JanusAppDataStore(this).save(JanusAppData().also { it.eventId = eventId })
                    EventBus.getDefault().post(ContainerEvent(eventId, data.get("clientId")?.takeUnless { it.isJsonNull }?.asString))
                }
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
        EventBus.getDefault().postSticky(JanusEvent())
    }
}
