package com.velnevio.mydefaultpname.config.ribbons

/** A ribbon attendees can wear on their profile; id -1 is the "choose one" placeholder. */
class ListItem(val id: Int = 0, val name: String = "", val url: String? = null)
