package com.velnevio.mydefaultpname.reporting

/** One view of an item, reported to the server. */
class ReportingData {
    var appEventID: String? = null
    var dataId: String? = null
    var dataType: String? = null
}
