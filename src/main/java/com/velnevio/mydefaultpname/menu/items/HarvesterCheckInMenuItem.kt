/*
 * Check-in menu entry with no title and icon 0; it reports check-in disabled when there is no
 * presentation or its data refuses check-in, the same test its listener makes.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View

class HarvesterCheckInMenuItem : MenuBuilder() {

	override fun getTitle(context: Context): CharSequence? {
		return null
	}

	override fun getIconRes(): Int {
		return 0
	}

	override fun createClickListener(): View.OnClickListener {
		return HarvesterCheckInClickListener(this)
	}

	override fun isCheckInDisabled(): Boolean {
		return presentation == null || !presentation.presentationData.canCheckIn()
	}

}
