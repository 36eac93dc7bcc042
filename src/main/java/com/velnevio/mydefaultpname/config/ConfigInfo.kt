package com.velnevio.mydefaultpname.config

/** An event's configuration (read from JSON; absent values keep these defaults). */
class ConfigInfo {
    var eventJson: EventJson? = null
    var slideFmt: String? = null
    var labels: Map<String, String>? = null
    var navBgColor: String = "#1E5AA8"
    var checkInRuleSetting: String? = null
    var checkInQRFormat: String = ""
    var checkInMagnetSync: String = ""
    var checkInPlannerSync: String = ""
    var checkInMagnetTaskID: String = ""

    /** How long a check-in answer stays on screen, in ms. */
    var checkInMessageTime: Long = 3000

    /** Image URL of the banner for each screen name. */
    var banners: Map<String, String>? = null
}
