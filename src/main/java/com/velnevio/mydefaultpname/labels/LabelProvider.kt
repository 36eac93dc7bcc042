package com.velnevio.mydefaultpname.labels

/** The event's screen labels by id (6 location, 18 session, 46 "sponsored by"). */
interface LabelProvider {
    fun getLabel(id: Int): String
}
