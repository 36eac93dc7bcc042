/*
 * Time entry with its title from the time string resource, a fixed drawable icon and the shared
 * TimeClickListener instance for every click.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

class TimeMenuItem : MenuBuilder() {

	override fun getTitle(context: Context): CharSequence? {
		return context.getString(R.string.time)
	}

	override fun getIconRes(): Int {
		return R.drawable.menu2icontime
	}

	override fun createClickListener(): View.OnClickListener {
		return TimeClickListener.instance
	}

}
