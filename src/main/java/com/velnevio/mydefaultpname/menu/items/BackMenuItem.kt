/*
 * Its title comes from the back string resource and its icon is a fixed drawable; every instance
 * hands out the same shared BackClickListener instance.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

/**
 * The menu item to go back
 *
 */
class BackMenuItem : MenuBuilder() {

	override fun getTitle(context: Context): CharSequence? {
		return context.getString(R.string.back)
	}

	override fun getIconRes(): Int {
		return R.drawable.menu2iconback
	}

	override fun createClickListener(): View.OnClickListener {
		return BackClickListener.instance
	}

}
