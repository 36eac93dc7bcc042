/*
 * Lead profile entry whose title is looked up through the given context's resources, with a fixed
 * drawable icon and the single shared LeadProfileClickListener instance.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

class LeadProfileMenuItem : MenuBuilder() {
	override fun getTitle(context: Context?): CharSequence {
		return context?.resources?.getString(R.string.lead_profile).toString()
	}

	override fun getIconRes(): Int {
		return R.drawable.people_lead_profile
	}

	override fun createClickListener(): View.OnClickListener {
		return LeadProfileClickListener.instance
	}
}
