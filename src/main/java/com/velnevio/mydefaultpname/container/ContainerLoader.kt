package com.velnevio.mydefaultpname.container

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.repository.QueryParams
import timber.log.Timber
import java.net.URL

/**
 * Loads the event app [eventId] into the container: downloads its description (ids, login
 * address, configuration) and stores it as the event's [AppInfo], keeping its logged-in state.
 */
class ContainerLoader(private val eventId: String) : Thread() {
    override fun run() {
        try {
            val json = Gson().fromJson(URL(ApiServiceHolder.url("janus/apps/$eventId")).readText(), JsonObject::class.java)
            val config = json.remove("config")
            val info = Gson().fromJson(json, AppInfo::class.java)
            info.config = config?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }
            val apps = AppsNavigator(EventScribeApplication.getAppContext())
            info.loggedIn = apps.query(QueryParams().apply { put("eventID", eventId) })?.loggedIn ?: false
            apps.save(info)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
}
