package com.velnevio.mydefaultpname.qrcodes

import android.content.DialogInterface
import com.velnevio.GFOA2018.R
import me.dm7.barcodescanner.zxing.ZXingScannerView

/** OK on the "Waitlisted" alert: closes it and lets the screen scan again. */
class WaitlistOkListener(private val activity: CheckInScannerActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        activity.findViewById<ZXingScannerView>(R.id.scanner_view).resumeCameraPreview(activity)
    }
}
