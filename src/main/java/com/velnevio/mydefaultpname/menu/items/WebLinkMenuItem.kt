package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View

/** A button that opens its configured web link; titled with its label. */
class WebLinkMenuItem : MenuBuilder() {
	override fun getTitle(context: Context): CharSequence? = label()

	override fun getIconRes(): Int = 0

	override fun createClickListener(): View.OnClickListener = WebLinkClickListener(this)
}
