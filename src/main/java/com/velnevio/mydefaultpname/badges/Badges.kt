package com.velnevio.mydefaultpname.badges

/** The badges of an item, as its badge JSON gives them. */
class Badges {
    var badges: List<Badge> = emptyList()
}
