package com.velnevio.mydefaultpname.recycler

/** A letter of a list's side index and the position of the first row under it. */
class IndexItem(label: String?, val position: Int) {
    val label: String = label.orEmpty()
    val letter: String get() = label
}

typealias SectionIndex = IndexItem
