package com.velnevio.mydefaultpname.janus

/** Posted sticky when the container download has finished, whatever its outcome. */
class JanusEvent
