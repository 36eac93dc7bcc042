/*
 * Labels spinner rows with ribbon names, in both the closed spinner and its drop-down list. The
 * placeholder ribbon with id -1 shows the prompt instead of a name.
 */
package com.velnevio.mydefaultpname.attendees.profileEditor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.velnevio.mydefaultpname.config.ribbons.ListItem

/** Ribbons by name; the placeholder (id -1) shows [prompt]. The item layout is a TextView. */
class RibbonSpinnerAdapter(context: Context, resource: Int, ribbons: MutableList<ListItem>, private val prompt: String) :
    ArrayAdapter<ListItem>(context, resource, ribbons) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getView(position, convertView, parent), position)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View =
        label(super.getDropDownView(position, convertView, parent), position)

    private fun label(view: View, position: Int): View {
        // The !! throws if the position holds no item. The cast below throws ClassCastException if
        // the row layout is not a TextView.
        val ribbon = getItem(position)!!
        (view as TextView).text = if (ribbon.id == -1) prompt else ribbon.name
        return view
    }
}
