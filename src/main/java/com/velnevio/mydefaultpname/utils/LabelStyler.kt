package com.velnevio.mydefaultpname.utils

import android.content.Context
import com.velnevio.mydefaultpname.janus.JanusNetworkInfo

object LabelStyler {
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean = JanusNetworkInfo(context).activeNetwork() != null
}
