package com.velnevio.mydefaultpname

import android.content.Context
import android.content.Intent
import com.velnevio.mydefaultpname.conference.Conference

/** Starts a code scan whose result goes to the tile's scan URL. */
class ScanHandler {
    fun startScan(context: Context, scanUrl: String?, conference: Conference?) = context.startActivity(
        Intent("com.google.zxing.client.android.SCAN").putExtra("scanUrl", scanUrl).putExtra("eventId", conference?.eventId)
    )
}
