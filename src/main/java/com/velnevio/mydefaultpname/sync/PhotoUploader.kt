package com.velnevio.mydefaultpname.sync

import android.content.Context

/** Sends an attendee's profile photo; the account sync takes one but the app sends no photo. */
class PhotoUploader(context: Context)
