package com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadLicense
import com.velnevio.mydefaultpname.repository.AppDatabase

/** The server's answer to a license request. */
class LicenseResponse {
    var licenseId: String = ""
    var licenseCount: Int = 0

    fun transform() = LeadLicense(licenseId, licenseCount)
}

/** The server's answer to a scanned lead: the lead id it gave the lead. Kept as a record of the scan. */
@DatabaseTable(tableName = "lead_scans")
class ScanLeadResponse {
    @DatabaseField(id = true)
    var leadId: String? = null

    @DatabaseField
    var leadAccountId: String? = null

    fun save() {
        AppDatabase.getInstance(EventScribeApplication.getAppContext()).dao<ScanLeadResponse, String>(ScanLeadResponse::class.java)
            .createOrUpdate(this)
    }
}
