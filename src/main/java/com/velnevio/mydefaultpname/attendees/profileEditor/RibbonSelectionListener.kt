package com.velnevio.mydefaultpname.attendees.profileEditor

import android.view.View
import android.widget.AdapterView
import com.velnevio.mydefaultpname.config.ribbons.ListItem

/**
 * Keeps the activity's selected ribbons in step with one ribbon spinner: the ribbon it held is
 * dropped and the chosen one added (the placeholder, id -1, is never kept). The chosen ribbon is
 * read from the adapter, whose list the spinner's touch handler refills.
 */
class RibbonSelectionListener(
    ribbons: List<ListItem>,
    initialIndex: Int,
    private val ribbonSelector: View,
    private val section: ProfileEditorData.Section,
    private val activity: ProfileEditorActivity
) : AdapterView.OnItemSelectedListener {
    private var heldId = ribbons[initialIndex].id

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val ribbon = parent.getItemAtPosition(position) as ListItem
        if (heldId != -1) activity.selectedRibbons.remove(heldId.toString())
        if (ribbon.id != -1) activity.selectedRibbons.add(ribbon.id.toString())
        heldId = ribbon.id
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
