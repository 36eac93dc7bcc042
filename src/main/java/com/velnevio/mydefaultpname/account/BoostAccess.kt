package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.config.BoostSettings

/** What the account's [role] may see under the event's boost settings. */
class BoostAccess(private val role: String?, private val settings: BoostSettings) {
    fun canViewSpeakerContacts(): Boolean = hasRole(settings.boostSpeakerRoles)

    fun canViewNotes(): Boolean = hasRole(settings.boostNotesRoles)

    fun canShowVip(): Boolean = hasRole(settings.boostVipRoles)

    /** A blank list lets every role in. */
    private fun hasRole(roles: String?): Boolean = roles.isNullOrBlank() || roleIn(role, roles)

    companion object {
        /** Whether [role] is one of [roles] (a comma-separated list). */
        @JvmStatic
        fun roleIn(role: String?, roles: String?): Boolean =
            role != null && roles.orEmpty().split(",").any { it.trim() == role }
    }
}
