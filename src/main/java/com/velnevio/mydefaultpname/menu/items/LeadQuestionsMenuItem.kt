/*
 * Lead questions entry that resolves its title from string resources through the nullable context
 * and routes every click to the shared LeadQuestionsClickListener instance.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.view.View
import com.velnevio.GFOA2018.R

class LeadQuestionsMenuItem : MenuBuilder() {
	override fun getTitle(context: Context?): CharSequence? {
		return context?.resources?.getString(R.string.lead_questions).toString()
	}

	override fun getIconRes(): Int {
		return R.drawable.request_info_lead_questions
	}

	override fun createClickListener(): View.OnClickListener {
		return LeadQuestionsClickListener.instance
	}
}
