package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.config.EventJson

/** What the user's boost [role] may see, from the event's boost settings. */
class BoostAccess(private val role: String?, private val settings: EventJson.BoostSettings?) {
    fun canViewNotes() = has(settings?.boostNotesRoles)

    fun canShowVip() = has(settings?.boostVipRoles)

    private fun has(roles: String?) = role != null && roles.orEmpty().split(",").map { it.trim() }.contains(role)
}
