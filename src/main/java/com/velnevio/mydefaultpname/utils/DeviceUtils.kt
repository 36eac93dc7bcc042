package com.velnevio.mydefaultpname.utils

import android.content.Context
import com.velnevio.mydefaultpname.settings.SettingsInfo
import com.velnevio.mydefaultpname.settings.SettingsStore

object DeviceUtils {
    /** The stored settings; throws IndexOutOfBoundsException when none were saved yet. */
    @JvmStatic
    fun loadSettings(context: Context): SettingsInfo? = SettingsStore(context).findAll()[0]
}
