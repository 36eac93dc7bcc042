package com.velnevio.mydefaultpname.presentations

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The presentation's audio player, which the app only starts (extras "presentationIdExtra" and
 * "eventIdExtra"); its playback is not part of this code, so it stops once started.
 */
class PresentationPlayerService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        stopSelf(startId)
        return START_NOT_STICKY
    }
}
