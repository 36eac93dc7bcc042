/*
 * On click, opens the menu item's link webLink through AppActions using the clicked view's
 * context.
 */
package com.velnevio.mydefaultpname.menu.items

import android.view.View
import com.velnevio.mydefaultpname.actions.AppActions

internal class WebLinkClickListener(private val menuItem: WebLinkMenuItem) : View.OnClickListener {
	override fun onClick(view: View) {
		AppActions.openLink(view.context, menuItem.link.webLink)
	}
}
