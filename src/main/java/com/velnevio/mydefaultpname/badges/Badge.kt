package com.velnevio.mydefaultpname.badges

/** One award or feature badge: its icon, title and optional link. */
class Badge {
    var imageUrl: String? = null
    var title: String? = null
    var url: String? = null
}
