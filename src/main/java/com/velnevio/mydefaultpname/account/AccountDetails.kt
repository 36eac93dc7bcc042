package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.LeadJsonObject

/** The logged-in account; [leadJsonObject] is its lead-retrieval set-up as an exhibitor. */
class AccountDetails {
    var accountID: String = ""
    var accountKey: String? = null
    var firstName: String? = null
    var lastName: String? = null
    var position: String? = null
    var organization: String? = null
    var leadJsonObject = LeadJsonObject()
}
