package com.velnevio.mydefaultpname.config.list

/** A row of a sortable list. */
interface ListItem {
    /** The text the list sorts by. */
    fun sortKey(): String
}
