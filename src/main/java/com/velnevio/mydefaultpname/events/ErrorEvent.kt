package com.velnevio.mydefaultpname.events

/** Posted when a background task cannot run, with the text to show. */
class ErrorEvent(val message: String)
