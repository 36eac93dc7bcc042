package com.velnevio.mydefaultpname.presentations.events

/** Posted when a presentation screen closes, so lists showing presentations refresh. */
class PresentationRefreshEvent
