package com.velnevio.mydefaultpname.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.velnevio.mydefaultpname.sync.SyncManager

/** Sends the changes waiting for the server's sync, when the user asks for it. */
class ManualSyncService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Thread { SyncManager.sendPending(this); stopSelf(startId) }.start()
        return START_NOT_STICKY
    }
}
