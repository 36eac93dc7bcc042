package com.velnevio.mydefaultpname.attendees.profileEditor

import android.view.View
import android.widget.AdapterView

/**
 * Writes a privacy spinner's answer to the editor's flag for [key]: position 0 (no answer) is "",
 * 1 is "1" (yes) and 2 is "0" (no).
 */
class SpinnerSelectionListener(private val key: String) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val flag = when (position) {
            0 -> ""
            1 -> "1"
            else -> "0"
        }
        when (key) {
            "shareFavesWithAttendeees" -> ProfileEditorActivity.shareFavFlag = flag
            "shareInfoWithExhibitors" -> ProfileEditorActivity.shareCompaniesFlag = flag
            "shareInfoWithAttendees" -> ProfileEditorActivity.shareFlag = flag
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
