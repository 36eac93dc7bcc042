package com.velnevio.mydefaultpname.presentations

import com.velnevio.mydefaultpname.AppUtils

/**
 * Puts the presentation number with its title (HTML): format "1" before the title, "2" after it;
 * the title alone when the event shows no numbers, the format is another or the number is empty.
 */
class PresentationNumberFormatter(private val format: String?, private val showNumbers: Boolean) {
    fun format(number: String?, title: String?): String {
        val name = title.orEmpty()
        if (!showNumbers || !AppUtils.hasText(number)) return name
        return when (format) {
            "1" -> "<b>$number</b> - $name"
            "2" -> "$name <b>($number)</b>"
            else -> name
        }
    }
}
