package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.Question
import com.velnevio.mydefaultpname.config.ConfigInfo

/** The account's lead-retrieval set-up as an exhibitor, as the server sends it. */
class LeadJsonObject {
    private var stats: LeadStats = LeadStats()
    var configInfo = ConfigInfo()
    var availableQuestions: List<Question> = emptyList()
    /** The action tags the exhibitor can put on leads. */
    var actionTags: List<ActionTag> = emptyList()
    var exhibitor = Exhibitor()
    var secondaryMenu: String? = null
    var menuSettings: String? = null

    fun stats(): LeadStats = stats
}

/** An action tag (a lead's `tags` lists their ids). */
class ActionTag(val id: Int = 0, val name: String? = null)

/** How many badges the account has scanned, and how many of them were hits. */
class LeadStats(val scanCount: Int = 0, val hitCount: Int = 0)

/** The exhibitor (booth) the account scans leads for. */
class Exhibitor {
    var id: Int = 0
    var eventId: Int = 0
    var name: String? = null
    var logoUrl: String? = null
}
