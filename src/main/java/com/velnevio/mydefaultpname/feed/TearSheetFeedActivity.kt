package com.velnevio.mydefaultpname.feed

import com.velnevio.mydefaultpname.base.PlainScreenActivity

/**
 * The photo feed of a presentation, opened with the extras "PhotoUriExtra", "CHANNEL",
 * "SHOULDLAUNCHCAMERAEXTRA" and "presentationId".
 */
class TearSheetFeedActivity : PlainScreenActivity()
