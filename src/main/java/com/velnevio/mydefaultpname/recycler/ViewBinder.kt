package com.velnevio.mydefaultpname.recycler

import android.view.View

/** Puts one value of a row's data into one of its views. */
interface ViewBinder {
    fun bindData(data: Any, view: View, dataType: Int)

    /** Styles [view] once it is bound. */
    fun bound(view: View)
}
