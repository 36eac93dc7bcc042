package com.velnevio.mydefaultpname.sync

/** A record to send to the server: its type, id and url-encoded fields. */
class SyncData {
    var dataId: String? = null
    var dataType: String? = null
    var postData: String? = null
}
