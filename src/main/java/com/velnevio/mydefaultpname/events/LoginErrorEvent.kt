package com.velnevio.mydefaultpname.events

/** Posted when a login fails, with the text to show. */
class LoginErrorEvent(val error: String)
