package com.velnevio.mydefaultpname.popups

/** EventBus event: a message shown for [durationMs] in the event's navigation colours. */
class PopupMessage(val text: String, val durationMs: Long, val bgColor: String?, val fgColor: String?)
