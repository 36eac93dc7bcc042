/*
 * Shows a check-in result in a dialog with no title bar: the lead's name, a status line and an
 * optional logo on a rounded panel. Colours come from the ConfigInfo passed in. The panel is
 * tinted from the navigation bar background and the name is drawn in its foreground colour. All
 * views are wired in onCreate, so they exist only once the dialog is shown.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.images.ImageLoaderFactory
import com.velnevio.mydefaultpname.images.callbacks.ImageLoadCallback
import com.makeramen.roundedimageview.RoundedImageView
import ui.view.style.util.StyleUtil

/**
 * Dialog that shows a scanned lead's name, status and logo.
 */
class LeadCheckInDialog(
    private val c: Context,
    private val logoUri: String,
    private val leadName: String,
    private val status: String,
    private val configInfo: ConfigInfo
) : Dialog(c) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The title feature must be removed before setContentView; Android rejects window features
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_user_checkin)

        val loader = ImageLoaderFactory.create(0)
        val options = StyleUtil.imageOptions(true, true, true)

        // Run off of navbar background color.
        val semiTransColor = AppUtils.applyAlpha(Color.parseColor(configInfo.navBgColor), .8f)
        val background = c.resources.getDrawable(R.drawable.rounded_layout)
        // SRC_IN keeps the drawable's shape and alpha and replaces its colour, so the rounded
        // corners survive the tint.
        background.colorFilter = PorterDuffColorFilter(semiTransColor, PorterDuff.Mode.SRC_IN)
        this.findViewById<LinearLayout>(R.id.user_checkin_layout).background = background
        this.findViewById<TextView>(R.id.check_in_name).text = leadName
        // Color.parseColor throws IllegalArgumentException for a colour string it cannot parse,
        // which would abort onCreate.
        this.findViewById<TextView>(R.id.check_in_name).setTextColor(Color.parseColor(configInfo.navFgColor))
        this.findViewById<TextView>(R.id.check_in_status).text = status
        StyleUtil.applyTextStyle(configInfo, this.findViewById<TextView>(R.id.check_in_status))

        // Display the lead logo when one is given.
        if (!logoUri.isEmpty()) {
            loader.displayImage(
                this.findViewById<RoundedImageView>(R.id.user_checkin_image),
                logoUri,
                options,
                ImageLoadCallback()
            )
        } else {
            // GONE rather than INVISIBLE frees the image's space, so the text closes up when no
            // logo is given.
            this.findViewById<RoundedImageView>(R.id.user_checkin_image).visibility = View.GONE
        }
    }
}
