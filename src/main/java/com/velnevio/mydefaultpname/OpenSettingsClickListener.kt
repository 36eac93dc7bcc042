/*
 * Dialog button handler that dismisses the dialog, then passes the app's package name to
 * AppActions.openPlayStore.
 */
package com.velnevio.mydefaultpname

import android.content.Context
import android.content.DialogInterface
import com.velnevio.mydefaultpname.actions.AppActions

class OpenSettingsClickListener(private val context: Context) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
        AppActions.openPlayStore(context, context.packageName)
    }
}
