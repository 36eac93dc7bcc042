package com.velnevio.mydefaultpname.config

/** Which account roles get boosted (fuller) data; comma lists, blank for all roles. */
class BoostSettings {
    var boostSpeakerRoles: String? = null

    /** The roles that may open the Boost (team member) screen. */
    var boostTeamMemberRoles: String? = null
    var boostPresentationRoles: String? = null
    var boostNotesRoles: String? = null
    var boostVipRoles: String? = null
}
