package com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** The lead-retrieval license the server granted this device for one account. */
@DatabaseTable(tableName = "lead_licenses")
class LeadRetrievalLicenseEntity {
    @DatabaseField(generatedId = true)
    var rowId: Int = 0

    @DatabaseField
    var accountId: String = ""

    @DatabaseField
    var eventId: String = ""

    @DatabaseField
    var clientId: String = ""

    @DatabaseField
    var licenseId: String = ""
}
