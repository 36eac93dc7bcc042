package com.velnevio.mydefaultpname.recycler.sections

/** A run of [count] list rows from [position] that share one [header]. */
class Section(val header: String?, val position: Int, val count: Int)
