/*
 * The private constructor leaves the companion's instance as the only listener, and each click
 * casts the view's context to BaseActivity, so views using it must belong to one.
 */
package com.velnevio.mydefaultpname.menu.items

import android.view.View
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.permission.ScanCodeRequest

/**
 * Starts a code scan through [com.velnevio.mydefaultpname.permission.ScanCodeRequest].
 */
internal class ScanCodeClickListener private constructor() : View.OnClickListener {

	override fun onClick(view: View) {
		val baseActivity = view.context as BaseActivity
		ScanCodeRequest(baseActivity).start()
	}

	companion object {
		val instance = ScanCodeClickListener()
	}

}
