/*
 * Sorts ListItems with keys holding non-alphanumeric, non-space characters ahead of the rest.
 */
package com.velnevio.mydefaultpname.appusers.ui

import com.velnevio.mydefaultpname.config.list.ListItem

class SpecialCharSortComparatorC<T> : Comparator<T> {
    override fun compare(first: T, second: T): Int {
        val secondHasSpecialChar = Regex("[^A-Za-z0-9 ]").containsMatchIn((second as ListItem).sortKey())
        val firstHasSpecialChar = Regex("[^A-Za-z0-9 ]").containsMatchIn((first as ListItem).sortKey())
        // Returns 0 when both keys match or neither does, and a non-ListItem argument throws on
        // the cast.
        return compareValues(secondHasSpecialChar, firstHasSpecialChar)
}
}
