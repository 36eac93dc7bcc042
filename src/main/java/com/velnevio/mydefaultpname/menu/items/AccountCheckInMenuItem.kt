/*
 * Account check-in menu entry with no title and icon resource 0; each listener it creates is bound
 * to this item.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View

class AccountCheckInMenuItem : MenuBuilder() {

	override fun getTitle(context: Context): CharSequence? {
		return null
	}

	override fun getIconRes(): Int {
		return 0
	}

	override fun createClickListener(): View.OnClickListener {
		return AccountCheckInClickListener(this)
	}
}
