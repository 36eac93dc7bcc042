package com.velnevio.mydefaultpname.actionbar.fragments

/** Names of the app's fragments (screen names for tracking). */
enum class FragmentType(private val screenName: String) {
    EXHIBITOR_DISPLAY("Exhibitor Display"),
    EXHIBITOR_LIST("Exhibitor List");

    fun getName(): String = screenName
}
