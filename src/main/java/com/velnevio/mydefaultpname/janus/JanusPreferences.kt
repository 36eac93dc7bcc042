package com.velnevio.mydefaultpname.janus

import android.content.Context

/** Preferences of the container (Janus) download: the last container data. */
class JanusPreferences(context: Context) {
    private val preferences = context.getSharedPreferences("janus", Context.MODE_PRIVATE)

    var containerData: String?
        get() = preferences.getString("containerData", null)
        set(value) = preferences.edit().putString("containerData", value).apply()
}
