/*
 * Each click rechecks whether the presentation data allows check-in; if so it starts a
 * HarvesterCheckInRequest with the presentation's harvesterId and the rule for the conference
 * config, otherwise it only shows a toast.
 */
package com.velnevio.mydefaultpname.menu.items

import android.view.View
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.permission.HarvesterCheckInRequest

internal class HarvesterCheckInClickListener(private val menuItem: HarvesterCheckInMenuItem) : View.OnClickListener {
	override fun onClick(view: View) {
		if (menuItem.presentation.presentationData.canCheckIn()) {
			val baseActivity = view.context as BaseActivity
			HarvesterCheckInRequest(
				baseActivity,
				menuItem.presentation.harvesterId,
				menuItem.presentation.presentationData.getCheckInRule(menuItem.conference.config)
			).start()

		} else {
			AppUtils.showToast(menuItem.context, "Attendee check in scan not allowed")
		}
	}

}
