package com.velnevio.mydefaultpname.events

/** Posted on the default EventBus each minute (the system's time tick). */
class TimeTickEvent
