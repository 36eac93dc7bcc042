package com.velnevio.mydefaultpname.container

import android.app.Activity
import com.velnevio.mydefaultpname.AppUtils

/** Posted when the container data names the event this app opens. */
class ContainerEvent(val eventId: String, val clientId: String?) {
    /**
     * Makes the event the one the app opens and loads it (waiting for it, so the home finds its config);
     * [storageGranted] tells whether files can be saved.
     */
    fun handle(activity: Activity, storageGranted: Boolean) {
        AppUtils.saveLoginIds(eventId, clientId)
        ContainerLoader(eventId).apply { start(); join() }
    }
}
