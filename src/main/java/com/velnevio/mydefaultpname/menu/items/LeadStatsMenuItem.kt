/*
 * Stats entry that opens a web view on click, passing the lead's account event ID, scan count and
 * hit count Base64-encoded in the lfp parameter of the stats endpoint URL.
 */
package com.velnevio.mydefaultpname.menu.items

import android.content.Context
import android.util.Base64
import android.view.View
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.WebviewActivity
import com.velnevio.mydefaultpname.data.ApiServiceHolder

class LeadStatsMenuItem : MenuBuilder() {

	private val statsUrl = ApiServiceHolder.url("app/leadRetrieval/endpoints/stats.asp?lfp=")

	private fun onStatsClick(view: View) {
		// Fields are joined with pipes, so ID 42 with 3 scans and 5 hits gives 42|3|5 before
		// encoding.
		val params = lead.accountEventID + "|" + lead.leadJsonObject.stats().scanCount + "|" + lead.leadJsonObject.stats().hitCount
		val encoded = Base64.encodeToString(params.toByteArray(), Base64.DEFAULT)
		// Base64.DEFAULT ends its output with a newline, which trim removes before the value is
		// appended.
		val url = statsUrl + encoded.trim()
		view.context.startActivity(
				WebviewActivity.newIntent(view.context, url, true, false)
		)
	}

	override fun getTitle(context: Context?): CharSequence {
		return context?.resources?.getString(R.string.stats).toString()
	}

	override fun createClickListener(): View.OnClickListener {
		return View.OnClickListener { onStatsClick(it) }
	}

	override fun getIconRes(): Int {
		return R.drawable.ic_stats
	}

}
