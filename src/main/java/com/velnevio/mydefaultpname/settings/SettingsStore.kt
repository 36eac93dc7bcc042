package com.velnevio.mydefaultpname.settings

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** Keeps [SettingsInfo] in the local database. */
class SettingsStore(context: Context) : DaoStore<SettingsInfo, Int>(context, SettingsInfo::class.java)
