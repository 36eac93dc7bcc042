package com.velnevio.mydefaultpname.architecture.data.mapper.leadjson

import com.velnevio.mydefaultpname.config.ConfigInfo

/** An account's lead-retrieval set-up, as the server sends it. */
class LeadJsonObject {
    var configInfo = ConfigInfo()
    var availableQuestions: List<Question> = emptyList()
    var exhibitor = Exhibitor()
    var secondaryMenu: String? = null
    var menuSettings: String? = null
}

/** The exhibitor (booth) the account scans leads for. */
class Exhibitor {
    var id: Int = 0
    var eventId: Int = 0
    var name: String? = null
    var logoUrl: String? = null
}

/** A qualifying question; [type] is "multiChoice" or "freeResponse". */
data class Question(
    val id: Int = 0,
    val title: String? = null,
    val answers: List<String>? = null,
    val type: String? = null,
    val maxSelects: Int? = null,
    val minSelects: Int? = null,
    val numLinesShown: Int? = null,
    val questionMaxCharacters: Int? = null,
)
