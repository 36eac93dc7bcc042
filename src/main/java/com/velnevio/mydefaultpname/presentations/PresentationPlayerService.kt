package com.velnevio.mydefaultpname.presentations

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The presentation's audio player, started with its presentation and event ids. */
class PresentationPlayerService : Service() {
    var presentationId: String? = null
    var eventId: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        presentationId = intent?.getStringExtra("presentationIdExtra")
        eventId = intent?.getStringExtra("eventIdExtra")
        return START_NOT_STICKY
    }
}
