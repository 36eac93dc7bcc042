package com.velnevio.mydefaultpname.sessions

import com.velnevio.mydefaultpname.AppUtils

/** Puts the session number with its name: format "1" before the name, "2" after it, else the name alone. */
class SessionNumberFormatter(private val format: String?) {
    fun format(number: String?, name: String?): String {
        val title = name.orEmpty()
        if (!AppUtils.hasText(number)) return title
        return when (format) {
            "1" -> "$number - $title"
            "2" -> "$title ($number)"
            else -> title
        }
    }
}
