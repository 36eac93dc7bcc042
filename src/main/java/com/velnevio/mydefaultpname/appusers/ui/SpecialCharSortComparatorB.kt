package com.velnevio.mydefaultpname.appusers.ui

import com.velnevio.mydefaultpname.config.list.ListItem

class SpecialCharSortComparatorB<T> : Comparator<T> {
    /**
     * Keys containing anything other than letters, digits or a space sort first, so "a-b" comes
     * before "ab". Every element must be a ListItem.
     */
    override fun compare(o: T, o1: T): Int {
        val o1Funny = Regex("[^A-Za-z0-9 ]").containsMatchIn((o1 as ListItem).sortKey())
        val oFunny = Regex("[^A-Za-z0-9 ]").containsMatchIn((o as ListItem).sortKey())
        return compareValues(o1Funny, oFunny)
}
}
