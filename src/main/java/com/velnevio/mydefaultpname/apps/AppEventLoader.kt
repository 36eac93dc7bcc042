package com.velnevio.mydefaultpname.apps

import android.content.Context
import com.velnevio.mydefaultpname.actions.AppActions

/** Loads the event [appEventId] and switches the app to it. */
class AppEventLoader(private val context: Context, private val appEventId: String?) {
    fun load() = AppActions.refreshEvent(context, appEventId)
}
