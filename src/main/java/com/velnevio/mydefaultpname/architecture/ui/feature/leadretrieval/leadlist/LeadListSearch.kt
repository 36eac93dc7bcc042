package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.velnevio.mydefaultpname.recycler.IndexItem

/**
 * Keeps the screen's search query as the box's text and, outside a group drill-down, filters the
 * leads of the selected category by it.
 */
class SearchListener(private val activity: LeadListActivity) {
    fun onSearch(query: String) {
        activity.searchQuery = query
        val category = activity.selectedCategory ?: return
        if (!activity.searchActive) activity.viewModel.filterLeads(activity.leads, category, query)
    }
}

/** Hands each change of the search box's text to [listener]. */
class SearchWatcher(private val activity: LeadListActivity, private val listener: SearchListener) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        if (!activity.isFinishing) listener.onSearch(s?.toString().orEmpty())
    }
}

/** Scrolls the lead list to the section of the side-index letter touched. */
class SideIndexTouchListener(private val activity: LeadListActivity, private val letters: List<IndexItem>) : View.OnTouchListener {
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE) return true
        val letter = (view as TextView).text.toString()
        letters.firstOrNull { it.letter == letter }?.let {
            (activity.leadListView.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(it.position, 0)
        }
        return true
    }
}
