package com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval

import android.location.Location
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.Question
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.recycler.IndexItem
import com.velnevio.mydefaultpname.recycler.sections.Section
import java.io.Serializable

/** A lead list ready to show: [headers] and [indexItems] follow [leads]; [categories] are the sort-by options. */
class LeadListData(
    val leads: List<Lead>,
    val headers: List<Section>,
    val indexItems: List<IndexItem>,
    val selectedCategory: String?,
    val categories: Map<String, String> = emptyMap(),
)

class LeadDetails(val lead: Lead, val location: Location, val appInfo: AppInfo)

class LeadQuestionsData(
    val lead: Lead,
    val configInfo: ConfigInfo,
    val questions: List<Question> = EventScribeApplication.getAccountInfoInstance().leadJsonObject.availableQuestions,
)

class LeadProfileData(
    val lead: Lead,
    val questions: List<Question>?,
    val eventId: String,
    val clientId: String,
    val accountKey: String?,
)

class LeadScreenData(val lead: Lead, val configInfo: ConfigInfo, val countries: List<String>)

class LeadSettings(val defaultSort: String, val selectedSort: String, val isExhibitorViewable: Boolean)

/** The answers given to one question. */
data class LeadAnswer(val questionId: Int, val answers: ArrayList<String>) : Serializable

/** A device's lead-retrieval license; [licenseCount] above 0 means the device holds one. */
class LeadLicense(val licenseId: String, val licenseCount: Int?) {
    constructor(entity: LeadRetrievalLicenseEntity) : this(entity.licenseId, 1)

    fun id() = licenseId.toInt()
}

typealias License = LeadLicense

/** A scanned lead, shown as [lead] (name, company and account id of the attendee). */
class LeadScanResult(val appUser: AppUser, val leadAccountId: Int) {
    val lead = ScannedLead(
        listOfNotNull(appUser.firstName, appUser.lastName).joinToString(" "),
        appUser.organization.orEmpty(),
        leadAccountId.toString(),
    )
}

class ScannedLead(val fullName: String, val company: String, val accountId: String)

typealias LeadScanResponse = LeadScanResult

/** What the scanner screen shows and sends with each scan. [showScanDialog] is the continuous scan mode. */
class LeadScannerData(
    val logoUrl: String?,
    val title: String?,
    val name: String?,
    val position: String?,
    val organization: String?,
    val secondaryMenu: String?,
    val conference: Conference,
    val account: AccountDetails,
    val menuSettings: String?,
    val showScanDialog: Boolean,
    val eventCode: String,
)
