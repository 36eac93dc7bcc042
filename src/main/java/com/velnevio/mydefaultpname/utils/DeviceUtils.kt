package com.velnevio.mydefaultpname.utils

import android.content.Context
import com.velnevio.mydefaultpname.presentations.Presentation
import com.velnevio.mydefaultpname.settings.SettingsInfo
import com.velnevio.mydefaultpname.settings.SettingsStore

object DeviceUtils {
    /** The stored settings; throws IndexOutOfBoundsException when none were saved yet. */
    @JvmStatic
    fun loadSettings(context: Context): SettingsInfo? = SettingsStore(context).findAll()[0]

    /** Whether [presentation]'s slides can be unlocked (it has an unlock code). */
    @JvmStatic
    fun hasSlideAccess(presentation: Presentation): Boolean = !presentation.presentationData.unlockCode.isNullOrEmpty()
}
