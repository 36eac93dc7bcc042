/*
 * On click, opens LeadListActivity from the owning LeadsMenuItem's context; assigning flags
 * replaces any earlier flags, leaving only FLAG_ACTIVITY_NEW_TASK.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Intent
import android.view.View
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist.LeadListActivity

internal class LeadListClickListener(private val menuItem: LeadsMenuItem) : View.OnClickListener {
	override fun onClick(view: View) {
		val intent = Intent(menuItem.context, LeadListActivity::class.java)
		intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
		menuItem.context.startActivity(intent)
	}
}
