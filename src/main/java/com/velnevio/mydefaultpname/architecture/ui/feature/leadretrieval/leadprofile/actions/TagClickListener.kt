/*
 * Bound to one row position, it toggles that row's tag id in the adapter's selectedTags, reports
 * the id on tagClicks and redraws the whole list.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions

import android.view.View

class TagClickListener(
    private val adapter: LeadActionsAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(view: View?) {
        // Ids are kept as strings in selectedTags but emitted as Int on tagClicks.
        if (adapter.selectedTags.contains(adapter.tags[position].id.toString())) {
            adapter.selectedTags.remove(adapter.tags[position].id.toString())
        } else {
            adapter.selectedTags.add(adapter.tags[position].id.toString())
        }
        adapter.tagClicks.onNext(adapter.tags[position].id)
        adapter.notifyDataSetChanged()
    }
}
