package com.velnevio.mydefaultpname.popups

/** A short message shown over the screen in the nav colours, posted on the EventBus. */
class PopupMessage(val message: String?, val durationMs: Long, val navBgColor: String?, val navFgColor: String?)
