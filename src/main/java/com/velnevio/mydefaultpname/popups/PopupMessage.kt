package com.velnevio.mydefaultpname.popups

/** A short message to show over the current screen, posted on the default EventBus. */
class PopupMessage(val message: String?, val duration: Long, val bgColor: String?, val fgColor: String?)
