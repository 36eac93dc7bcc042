package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View

/**
 * The menu item that opens the feed search
 *
 */
class FeedSearchMenuItem : MenuBuilder() {

	/**
	 * Has no title; only the click listener gives this item behaviour.
	 */
	override fun getTitle(context: Context): CharSequence? {
		return null
	}

	override fun getIconRes(): Int {
		return 0
	}

	override fun createClickListener(): View.OnClickListener {
		return FeedSearchClickListener(this)
	}

}
