package com.velnevio.mydefaultpname.popups

import android.widget.Toast
import com.velnevio.mydefaultpname.EventScribeApplication
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/** A short message for the user, posted on the default EventBus and shown by [PopupPresenter]. */
class PopupMessage(val message: String, val duration: Long, val navBgColor: String?, val navFgColor: String?)

/** Shows each posted [PopupMessage] as a toast; registered once by the application. */
object PopupPresenter {
    fun register() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(popup: PopupMessage) {
        val length = if (popup.duration > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
        Toast.makeText(EventScribeApplication.getAppContext(), popup.message, length).show()
    }
}
