package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile

import androidx.recyclerview.widget.GridLayoutManager
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsAdapter

/** Each action tag takes half of the grid's 100 spans: two tags a row. */
class ActionSpanSizeLookup(private val adapter: LeadActionsAdapter) : GridLayoutManager.SpanSizeLookup() {
    override fun getSpanSize(position: Int) = 50
}
