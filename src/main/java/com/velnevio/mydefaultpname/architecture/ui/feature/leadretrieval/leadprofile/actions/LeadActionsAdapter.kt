package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions

import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.ActionTag
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The action tags of a lead, resolved from its comma-separated tag ids against the account's
 * configured tags: only the lead's tags, or all tags with the lead's selected. In multi-select mode
 * a tap toggles a tag ([TagClickListener]) and its id goes to [tagClicks].
 */
class LeadActionsAdapter : RecyclerView.Adapter<LeadActionsAdapter.TagRow>() {
    var tags: List<ActionTag> = emptyList()
        private set
    /** The ids (as text) of the tags shown selected. */
    val selectedTags: MutableList<String> = mutableListOf()
    val tagClicks: PublishSubject<Int> = PublishSubject.create()
    private var multiSelect = false
    private var showLeadBagIcon = true
    private var textColor = Color.BLACK

    /**
     * Shows the tags of [leadTags] ([onlyLeadTags]) or every tag with those selected; returns the
     * position of the first selected tag (0 when none is), or -1 when there is no tag to show.
     */
    fun setTags(leadTags: String, onlyLeadTags: Boolean): Int {
        val ids = leadTags.split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val configured = EventScribeApplication.getAccountInfoInstance().leadJsonObject.actionTags
        tags = if (onlyLeadTags) configured.filter { it.id.toString() in ids } else configured
        selectedTags.clear()
        selectedTags.addAll(tags.map { it.id.toString() }.filter { it in ids })
        notifyDataSetChanged()
        return if (tags.isEmpty()) -1 else maxOf(0, tags.indexOfFirst { it.id.toString() in selectedTags })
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

    override fun getItemCount() = tags.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = TagRow(TextView(parent.context).apply {
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16, 16, 16, 16)
    })

    override fun onBindViewHolder(row: TagRow, position: Int) {
        val tag = tags[position]
        row.text.text = tag.name
        row.text.setTextColor(textColor)
        row.text.setCompoundDrawablesWithIntrinsicBounds(if (showLeadBagIcon) R.drawable.visited_lead_actions else 0, 0, 0, 0)
        val selected = multiSelect && tag.id.toString() in selectedTags
        row.text.setBackgroundColor(if (selected) Color.LTGRAY else Color.TRANSPARENT)
        row.text.setOnClickListener(if (multiSelect) TagClickListener(this, position) else null)
    }

    class TagRow(val text: TextView) : RecyclerView.ViewHolder(text)
}
