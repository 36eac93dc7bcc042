package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.config.BoostSettings

/** What the account's [role] may see under the event's boost settings. */
class BoostAccess(private val role: String?, private val settings: BoostSettings) {
    fun canViewSpeakerContacts(): Boolean = hasRole(settings.boostSpeakerRoles)

    fun canViewNotes(): Boolean = hasRole(settings.boostNotesRoles)

    fun canShowVip(): Boolean = hasRole(settings.boostVipRoles)

    private fun hasRole(roles: String?): Boolean =
        roles.isNullOrBlank() || roles.split(",").any { it.trim() == role }
}
