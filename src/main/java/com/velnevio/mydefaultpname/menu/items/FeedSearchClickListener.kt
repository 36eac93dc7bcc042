/*
 * On click, opens FeedSearchActivity from the menu item's context rather than the clicked view's,
 * adding FLAG_ACTIVITY_NEW_TASK so the launch does not depend on that context being an activity.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Intent
import android.view.View
import com.velnevio.mydefaultpname.feed.recycler.FeedSearchActivity

internal class FeedSearchClickListener(private val menuItem: FeedSearchMenuItem): View.OnClickListener {
	override fun onClick(view: View) {
		val context = menuItem.context
		val intent = Intent(context, FeedSearchActivity::class.java)
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
		context.startActivity(intent)
	}
}
