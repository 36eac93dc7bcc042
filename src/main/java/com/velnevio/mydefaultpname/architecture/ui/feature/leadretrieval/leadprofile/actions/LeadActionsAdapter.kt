package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.ActionTag
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The account's action tags for one lead, from its comma-separated tag ids: on the profile only the
 * lead's tags; on the actions screen all tags, the lead's selected, toggled by a tap ([tagClicks]).
 */
class LeadActionsAdapter : RecyclerView.Adapter<LeadActionsAdapter.TagHolder>() {
    var tags: List<ActionTag> = emptyList()
        private set
    val items: List<ActionTag>
        get() = tags
    val selectedTags: MutableList<String> = mutableListOf()
    val tagClicks: PublishSubject<Int> = PublishSubject.create()
    private var multiSelect = false
    private var showLeadBagIcon = false
    private var textColor = Color.BLACK

    /**
     * Shows the tags of [leadTags]; with [onlyLeadTags] false all tags, with the lead's selected.
     * Returns the position of the first selected tag (0 if none), or -1 when there is nothing to show.
     */
    fun bindTags(leadTags: String, onlyLeadTags: Boolean): Int {
        selectedTags.clear()
        selectedTags.addAll(leadTags.split(",").map { it.trim() }.filter { it.isNotEmpty() })
        val all = EventScribeApplication.getAccountInfoInstance().leadJsonObject.actionTags
        tags = if (onlyLeadTags) all.filter { it.id.toString() in selectedTags } else all
        notifyDataSetChanged()
        return if (tags.isEmpty()) -1 else tags.indexOfFirst { it.id.toString() in selectedTags }.coerceAtLeast(0)
    }

    fun setTags(leadTags: String, onlyLeadTags: Boolean) {
        bindTags(leadTags, onlyLeadTags)
    }

    fun setMultiSelect(multiSelect: Boolean) {
        this.multiSelect = multiSelect
    }

    fun setShowLeadBagIcon(show: Boolean) {
        showLeadBagIcon = show
    }

    fun setTextColor(color: Int) {
        textColor = color
    }

    fun setTagTextColor(color: Int) = setTextColor(color)

    override fun getItemCount() = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        TagHolder(LayoutInflater.from(parent.context).inflate(R.layout.lead_action_tag, parent, false) as TextView)

    override fun onBindViewHolder(holder: TagHolder, position: Int) {
        val tag = tags[position]
        holder.name.text = tag.name
        holder.name.setTextColor(textColor)
        holder.name.setCompoundDrawablesWithIntrinsicBounds(if (showLeadBagIcon) R.drawable.lead_bag else 0, 0, 0, 0)
        holder.name.isSelected = tag.id.toString() in selectedTags
        holder.name.setOnClickListener(if (multiSelect) TagClickListener(this, position) else null)
        holder.name.isClickable = multiSelect
    }

    class TagHolder(val name: TextView) : RecyclerView.ViewHolder(name)
}

/** Two tags a row of the 100-span grid; a long tag name takes the whole row. */
class GridSpanSizeLookup(private val adapter: LeadActionsAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) = if ((adapter.tags[position].name?.length ?: 0) > 20) 100 else 50
}
