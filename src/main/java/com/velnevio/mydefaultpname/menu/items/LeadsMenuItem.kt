/*
 * Leads entry whose listener is built per call and bound to this item, so the lead list opens from
 * this item's context.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

class LeadsMenuItem : MenuBuilder() {
	override fun getTitle(context: Context?): CharSequence? {
		return context?.resources?.getString(R.string.leads).toString()
	}

	override fun getIconRes(): Int {
		return R.drawable.ic_leads
	}

	override fun createClickListener(): View.OnClickListener {
		return LeadListClickListener(this)
	}
}
