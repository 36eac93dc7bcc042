package com.velnevio.mydefaultpname.labels

/** The event's wording for numbered labels (6 = room). */
interface LabelProvider {
    fun getLabel(id: Int): String
}
