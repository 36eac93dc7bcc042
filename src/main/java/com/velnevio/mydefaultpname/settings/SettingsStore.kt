package com.velnevio.mydefaultpname.settings

import android.content.Context
import com.velnevio.mydefaultpname.repository.OrmStore

/** Keeps [SettingsInfo] in the local database. */
class SettingsStore(context: Context) : OrmStore<SettingsInfo, Int>(context, SettingsInfo::class.java)
