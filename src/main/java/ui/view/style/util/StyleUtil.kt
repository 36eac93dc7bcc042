package ui.view.style.util

import android.graphics.Color
import android.widget.TextView
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.images.DisplayImageOptions

/** Styling helpers of the lead check-in dialog. */
object StyleUtil {
    @JvmStatic
    fun imageOptions(cacheInMemory: Boolean, cacheOnDisk: Boolean, considerExif: Boolean): DisplayImageOptions =
        DisplayImageOptions.Builder().setCacheInMemory(cacheInMemory).setCacheOnDisk(cacheOnDisk).setConsiderExif(considerExif).build()

    /** Draws [textView] in the event's navigation foreground colour. */
    @JvmStatic
    fun applyTextStyle(configInfo: ConfigInfo, textView: TextView) {
        textView.setTextColor(Color.parseColor(configInfo.navFgColor))
    }
}
