package com.velnevio.mydefaultpname.utils

import android.content.Context
import android.os.Build
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.presentations.Presentation
import com.velnevio.mydefaultpname.settings.SettingsInfo
import com.velnevio.mydefaultpname.settings.SettingsStore

object DeviceUtils {
    /** The stored settings; throws IndexOutOfBoundsException when none were saved yet. */
    @JvmStatic
    fun loadSettings(context: Context): SettingsInfo? = SettingsStore(context).findAll()[0]

    /** The device's maker and model, e.g. "Google Pixel 8". */
    @JvmStatic
    fun getDeviceName(): String =
        if (Build.MODEL.startsWith(Build.MANUFACTURER, ignoreCase = true)) Build.MODEL else "${Build.MANUFACTURER} ${Build.MODEL}"
    @JvmStatic
    fun keepDigits(text: String?): String? = text?.filter { it.isDigit() }

    /** True when the user's access lets the presentation's slides and handouts be unlocked. */
    @JvmStatic
    fun isUnlockEnabled(presentation: Presentation): Boolean = AppUtils.isFlagSet(presentation.presentation.slideAccess)

    @JvmStatic
    fun hasSlideAccess(presentation: Presentation): Boolean = isUnlockEnabled(presentation)
}
