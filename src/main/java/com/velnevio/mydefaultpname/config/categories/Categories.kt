package com.velnevio.mydefaultpname.config.categories

/** The event's attendee categories; those with flag 1 are offered on the profile. */
class Categories : ArrayList<Category>()

class Category(val id: Int = 0, val name: String = "", val flag: Int = 0)
