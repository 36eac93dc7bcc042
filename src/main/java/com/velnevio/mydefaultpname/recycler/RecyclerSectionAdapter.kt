package com.velnevio.mydefaultpname.recycler

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * A list of items in sections: a header row, titled by the [titles] provider, opens each run of
 * items with the same title. Subclasses make and bind the item rows.
 */
abstract class RecyclerSectionAdapter(private val headerLayout: Int, private val titles: SectionTitleProvider) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /** The section title of a list item. */
    fun interface SectionTitleProvider {
        fun call(item: Any): CharSequence?
    }

    /** Header titles (CharSequence) and items, in list order. */
    private val rows = mutableListOf<Any>()
    private val headers = mutableListOf<IndexItem>()

    /** The section headers: title and adapter position. */
    val sections: List<IndexItem> get() = headers

    fun setItems(items: List<Any>) {
        rows.clear()
        headers.clear()
        var title: String? = null
        for (item in items) {
            val next = titles.call(item)?.toString()
            if (next != null && next != title) {
                headers.add(IndexItem(next, rows.size))
                rows.add(Header(next))
            }
            title = next
            rows.add(item)
        }
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Any = rows[position]

    fun isHeader(position: Int) = rows[position] is Header

    override fun getItemCount() = rows.size

    override fun getItemViewType(position: Int) = if (isHeader(position)) HEADER else ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        if (viewType == HEADER) {
            object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(headerLayout, parent, false)) {}
        } else {
            object : RecyclerView.ViewHolder(createItemView(parent)) {}
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = rows[position]
        if (row is Header) (holder.itemView as TextView).text = row.title else bindItem(holder.itemView, row, position)
    }

    protected abstract fun createItemView(parent: ViewGroup): View

    protected abstract fun bindItem(view: View, item: Any, position: Int)

    private class Header(val title: String)

    private companion object {
        const val HEADER = 0
        const val ITEM = 1
    }
}
