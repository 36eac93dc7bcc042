package com.velnevio.mydefaultpname.recycler.sections

import com.velnevio.mydefaultpname.recycler.SectionHeaderDecoration

/** A run of [count] list rows from [position] that share one [header]. */
class Section(override val header: String?, override val position: Int, val count: Int) : SectionHeaderDecoration.Header
