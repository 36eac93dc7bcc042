package com.velnevio.mydefaultpname

import android.content.DialogInterface

/** A dialog button that only closes the dialog. */
class NoOpClickListener private constructor() : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {}

    companion object {
        @JvmStatic
        val instance: DialogInterface.OnClickListener = NoOpClickListener()
    }
}
