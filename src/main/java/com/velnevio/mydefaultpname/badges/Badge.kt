package com.velnevio.mydefaultpname.badges

class Badge {
    var imageUrl: String? = null
    var url: String? = null
    var title: String? = null
}
