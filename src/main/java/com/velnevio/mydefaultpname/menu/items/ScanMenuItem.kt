/*
 * Scanner menu entry that chooses its icon from its link and label and shares one scan listener.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

class ScanMenuItem : MenuBuilder() {

	override fun getTitle(context: Context?): CharSequence? {
		return context?.resources?.getString(R.string.scanner).toString()
	}

	override fun getIconRes(): Int {
		// The alternate icon applies only when a link is set and the label matches the scanner
		// string ignoring case; otherwise the default scan icon.
		if (this.link != null && label().equals(context.getString(R.string.scanner), ignoreCase = true)) {
			return R.drawable.scavengerhunt_qr
		}
		return R.drawable.menu2iconscancode
	}

	override fun createClickListener(): View.OnClickListener {
		return ScanCodeClickListener.instance
	}
}
