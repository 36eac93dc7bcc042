package com.velnevio.mydefaultpname.badges

/** A list of badges as the event data holds it (`{"badges":[…]}`). */
class Badges {
    var badges: List<Badge> = emptyList()
}
