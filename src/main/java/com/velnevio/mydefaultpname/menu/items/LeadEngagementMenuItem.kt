/*
 * Lead engagement entry: the title is read from string resources through the nullable context, the
 * icon is a fixed drawable, and clicks use the shared LeadEngagementClickListener.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

class LeadEngagementMenuItem : MenuBuilder() {
	override fun getTitle(context: Context?): CharSequence {
		return context?.resources?.getString(R.string.lead_engagement).toString()
	}

	override fun getIconRes(): Int {
		return R.drawable.my_summary_lead_engagement
	}

	override fun createClickListener(): View.OnClickListener {
		return LeadEngagementClickListener.instance
	}
}
