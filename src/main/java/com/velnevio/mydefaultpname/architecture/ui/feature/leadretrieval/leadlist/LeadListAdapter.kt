package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import io.reactivex.rxjava3.subjects.PublishSubject

/**
 * The rows of the lead list. Under Name each row is a lead (name, then title and organisation);
 * under another category each row is one value of it (the group a tap opens). Taps go to [leadClicks].
 */
class LeadListAdapter(private var leads: List<Lead>, private var selectedCategory: String) :
    RecyclerView.Adapter<LeadListAdapter.Row>() {
    val leadClicks: PublishSubject<Lead> = PublishSubject.create()

    /** The lead's value for the selected category (its group). */
    fun getGroupValue(lead: Lead): String = when (selectedCategory) {
        "Org" -> lead.org
        "State" -> lead.state
        "Title" -> lead.pos
        "Rating" -> lead.stars
        else -> lead.fulln2
    }.orEmpty()

    fun updateLeads(leads: List<Lead>, selectedCategory: String?) {
        this.leads = leads
        selectedCategory?.let { this.selectedCategory = it }
        notifyDataSetChanged()
    }

    override fun getItemCount() = leads.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Row(LayoutInflater.from(parent.context).inflate(R.layout.lead_list_item, parent, false))

    override fun onBindViewHolder(row: Row, position: Int) {
        val lead = leads[position]
        val byName = selectedCategory == "Name"
        row.title.text = if (byName) lead.fulln2 else getGroupValue(lead)
        row.detail.text = listOf(lead.pos, lead.org).filter { !it.isNullOrEmpty() }.joinToString(", ")
        row.detail.visibility = if (byName && row.detail.text.isNotEmpty()) View.VISIBLE else View.GONE
        row.itemView.setOnClickListener { leadClicks.onNext(lead) }
    }

    class Row(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.lead_list_item_title)
        val detail: TextView = view.findViewById(R.id.lead_list_item_detail)
    }
}
