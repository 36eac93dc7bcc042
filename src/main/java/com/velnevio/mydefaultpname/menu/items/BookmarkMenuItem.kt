/*
 * A secondary-menu button that toggles a bookmark through its callback and relabels itself to
 * match.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import android.widget.TextView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.callbacks.BookmarkCallback

/** Toggles the bookmark of what [callback] stands for; its title tells the state. */
class BookmarkMenuItem(private val callback: BookmarkCallback) : MenuBuilder() {
    override fun getTitle(context: Context): CharSequence =
        context.getString(if (callback.isBookmarked) R.string.bookmarked else R.string.bookmark)

    override fun getIconRes(): Int = R.drawable.presentation_bookmark

    /**
     * Reads the title again after toggling, so the button shows the new state. The clicked view
     * must be a TextView.
     */
    override fun createClickListener() = View.OnClickListener { view ->
        callback.toggleBookmark()
        (view as TextView).text = getTitle(view.context)
    }
}
