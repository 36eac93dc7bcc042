/*
 * Groups list items into runs of adjacent equal headers, giving the first position and count of
 * each run.
 */
package com.velnevio.mydefaultpname.recycler

import com.velnevio.mydefaultpname.recycler.sections.Section

/** Splits [items] into [sections] of consecutive items with the same header. */
class GenericSectionizer<T>(items: List<T>, header: (T) -> String?) {
    val sections: List<Section> = items.indices.fold(mutableListOf()) { sections, i ->
        val last = sections.lastOrNull()
        val text = header(items[i])
        // Only the last section can grow, so headers A, A, B, A give (A,0,2), (B,2,1), (A,3,1).
        if (last != null && last.header == text) sections[sections.size - 1] = Section(text, last.position, last.count + 1)
        else sections.add(Section(text, i, 1))
        sections
    }
}
