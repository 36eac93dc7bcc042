/*
 * Builds a dialog whose only content is a padded TextView showing the check-in reply's message,
 * white on the event's navigation colour.
 */
package com.velnevio.mydefaultpname.dialogs

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.widget.TextView
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.presentations.checkins.CheckInPostResponse

/** Shows a successful check-in's message in the event's colour. */
class ResultDialog(activity: Activity, response: CheckInPostResponse, config: ConfigInfo) : Dialog(activity) {
    init {
        setContentView(TextView(activity).apply {
            text = response.msg
            setTextColor(Color.WHITE)
            // Color.parseColor throws IllegalArgumentException when navBgColor is not a colour
            // string such as "#1A2B3C".
            setBackgroundColor(Color.parseColor(config.navBgColor))
            setPadding(48, 48, 48, 48)
        })
    }
}
