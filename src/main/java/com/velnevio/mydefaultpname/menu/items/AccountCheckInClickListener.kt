/*
 * On click, casts the view's context to BaseActivity and starts an AccountCheckInRequest with the
 * item's lead account ID and the check-in rule the presentation data derives from the conference
 * config.
 */
package com.velnevio.mydefaultpname.menu.items

import android.view.View
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.permission.AccountCheckInRequest

internal class AccountCheckInClickListener(private val menuItem: AccountCheckInMenuItem) : View.OnClickListener {
	override fun onClick(view: View) {
		val baseActivity = view.context as BaseActivity
		AccountCheckInRequest(
			baseActivity,
			menuItem.lead.accountID,
			menuItem.presentation.presentationData.getCheckInRule(menuItem.conference.config)
		).start()
	}
}
