package com.velnevio.mydefaultpname.janus.settings

/** Posted when the container's settings for the logged-in event are to be reloaded. */
class JanusSettingsEvent
