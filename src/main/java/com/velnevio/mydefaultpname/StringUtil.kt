package com.velnevio.mydefaultpname

/** Text checks. */
object StringUtil {
    /** [AppUtils.hasText] under the lead profile's name. */
    @JvmStatic
    fun hasText(text: String?): Boolean = AppUtils.hasText(text)
}
