package com.velnevio.mydefaultpname.feed

import android.app.Activity

/**
 * The photo feed of a presentation, opened with the extras "PhotoUriExtra", "CHANNEL",
 * "SHOULDLAUNCHCAMERAEXTRA" and "presentationId".
 */
class TearSheetFeedActivity : Activity()
