package com.velnevio.mydefaultpname.recycler

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Draws a header of [headerHeight] px above the first row of each section; when [sticky], the
 * header of the section at the top stays pinned until the next one pushes it up.
 */
class SectionHeaderDecoration(private val headerHeight: Int, private val sticky: Boolean) : RecyclerView.ItemDecoration() {
    /** A section: its [header] text and the adapter [position] of its first row. */
    interface Header {
        val header: String?
        val position: Int
    }

    var headers: List<Header> = emptyList()
        private set

    private val background = Paint().apply { color = Color.LTGRAY }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.BLACK; textSize = headerHeight * 0.6f }

    fun setHeaders(headers: List<Header>) {
        this.headers = headers
    }

    private fun headerAt(position: Int) = headers.lastOrNull { it.position <= position }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = if (headers.any { it.position == position }) headerHeight else 0
    }

    override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            headers.firstOrNull { it.position == position }?.let { draw(c, parent, it, child.top - headerHeight) }
        }
        val first = parent.getChildAt(0) ?: return
        val top = headerAt(parent.getChildAdapterPosition(first)) ?: return
        if (!sticky) return
        // the next section's header pushes the pinned one up
        val next = (0 until parent.childCount).map { parent.getChildAt(it) }
            .firstOrNull { child -> headers.any { it.position == parent.getChildAdapterPosition(child) && it !== top } }
        draw(c, parent, top, minOf(0, (next?.top ?: Int.MAX_VALUE) - 2 * headerHeight))
    }

    private fun draw(c: Canvas, parent: RecyclerView, header: Header, top: Int) {
        c.drawRect(0f, top.toFloat(), parent.width.toFloat(), (top + headerHeight).toFloat(), background)
        c.drawText(header.header.orEmpty(), headerHeight / 3f, top + headerHeight * 0.7f, text)
    }
}
