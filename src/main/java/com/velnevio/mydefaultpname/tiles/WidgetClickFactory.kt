package com.velnevio.mydefaultpname.tiles

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import com.velnevio.mydefaultpname.home.HomeScreenWidget

/** Makes the click listener of a home tile. */
interface WidgetClickFactory {
    fun createClickListener(widget: HomeScreenWidget): View.OnClickListener
}

/** Opens the screens of the actions [WidgetActionHandler] does not route itself. */
interface ActionRouter {
    fun route(activity: Activity, action: Int)
}

/** Records clicks on home tiles. */
interface WidgetTracker {
    fun trackClick(widget: HomeScreenWidget)
}

/** "No" in the unlink dialog: closes it. */
class UnlinkCancelListener(owner: WidgetActionHandler) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) = dialog.dismiss()
}
