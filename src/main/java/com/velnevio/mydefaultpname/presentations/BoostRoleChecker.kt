package com.velnevio.mydefaultpname.presentations

import com.velnevio.mydefaultpname.account.BoostAccess
import com.velnevio.mydefaultpname.config.ConfigInfo

/** Gives the boost presentation menu to the roles the event allows it. */
class BoostRoleChecker(private val config: ConfigInfo) {
    /** The menu JSON when [role] is one of the comma list [roles], else null. */
    fun check(role: String?, roles: String?): String? =
        config.boostPresentationMenu.takeIf { BoostAccess.roleIn(role, roles) }
}
