package com.velnevio.mydefaultpname.attendees.profileEditor

import android.widget.CompoundButton

/** Adds [id] to [selected] (the activity's category or track ids) when checked, removes it when not. */
class CategoryCheckedListener(
    private val subpage: ProfileEditorData.Subpage,
    private val selected: MutableList<String>,
    private val id: Int,
    private val activity: ProfileEditorActivity
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        if (!isChecked) selected.remove(id.toString())
        else if (id.toString() !in selected) selected.add(id.toString())
    }
}
