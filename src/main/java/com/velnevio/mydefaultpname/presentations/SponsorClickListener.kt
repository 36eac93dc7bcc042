package com.velnevio.mydefaultpname.presentations

import android.content.Context
import android.view.View
import com.velnevio.mydefaultpname.actions.AppActions
import com.velnevio.mydefaultpname.sponsors.SponsorData

/** Opens a sponsor's web page when its logo is tapped. */
class SponsorClickListener(private val context: Context, private val sponsor: SponsorData) : View.OnClickListener {
    override fun onClick(v: View?) {
        AppActions.openUrl(context, sponsor.spURL!!)
    }
}
