package com.velnevio.mydefaultpname.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle

/** Builds the intents that open the app's screens. */
object ActivityIntents {
    @JvmStatic
    fun create(context: Context, type: ActivityType, extras: Bundle): Intent =
        Intent(context, type.screen).putExtras(extras)
}
