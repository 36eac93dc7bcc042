/*
 * Builds the subject and body sent when one presentation is shared; the subject is the plain text
 * of the number-and-title HTML from the formatter.
 */
package com.velnevio.mydefaultpname.presentations

import android.text.Html
import com.velnevio.mydefaultpname.share.Shareable
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.presenters.PresenterData

/** What sharing a presentation sends: title, presenters, room and time, and its page unless suppressed. */
class PresentationShareable(
    private val presentation: Presentation,
    private val presenters: List<PresenterData>,
    private val numberFormatter: PresentationNumberFormatter,
    private val suppressShareUrl: Boolean
) : Shareable {
    override fun getShareSubject(): String =
        Html.fromHtml(numberFormatter.format(presentation.number, presentation.title)).toString()

    /**
     * Parts are joined by newlines, and a part that is null or empty is left out, such as no
     * presenters or neither room nor date. Presenters named A and B give the line "A, B".
     */
    override fun getShareText(): String = listOfNotNull(
        getShareSubject(),
        presenters.joinToString(", ") { it.fulln.orEmpty() }.takeIf { it.isNotEmpty() },
        listOfNotNull(presentation.room, presentation.displayDate).joinToString(", ").takeIf { it.isNotEmpty() },
        if (suppressShareUrl) null else ApiServiceHolder.url("presentations/" + presentation.harvesterId)
    ).joinToString("\n")
}
