package com.velnevio.mydefaultpname.apps

import android.content.Context

/** Finds the event apps the user has used. */
class AppsNavigator(private val context: Context)
