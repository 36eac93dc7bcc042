/*
 * Shows each PopupMessage posted on EventBus as a toast on the main thread.
 */
package com.velnevio.mydefaultpname.popups

import android.widget.Toast
import com.velnevio.mydefaultpname.EventScribeApplication
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** Shows each posted [PopupMessage] as a toast. */
object PopupPresenter {
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(popup: PopupMessage) {
        // Durations above 2000 give a long toast; 2000 or less, say 1500, gives a short one.
        val length = if (popup.duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(EventScribeApplication.getAppContext(), popup.message, length).show()
    }
}
