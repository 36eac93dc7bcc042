package com.velnevio.mydefaultpname.config.tracks

/** The event's tracks; those with flag 1 are offered on the profile. */
class Tracks : ArrayList<Track>()

class Track(val id: Int = 0, val name: String = "", val flag: Int = 0)
