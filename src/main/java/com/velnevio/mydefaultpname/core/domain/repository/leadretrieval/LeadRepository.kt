/*
 * Defines the lead-retrieval operations the use cases call: reading single leads and lists,
 * filtering them, sending a scan, saving edits, answers, tags, notes and ratings, and handling the
 * license and settings. Results are RxJava Singles of domain models such as Lead and LeadLicense,
 * not database entities. LeadModule binds this interface to LeadRepositoryImpl, and AppComponent
 * exposes it directly.
 */
package com.velnevio.mydefaultpname.core.domain.repository.leadretrieval

import com.velnevio.mydefaultpname.architecture.data.mapper.leadjson.Question
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadDetails
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadLicense
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadListData
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadQuestionsData
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScanResult
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadSettings
import io.reactivex.rxjava3.core.Single

/** The leads of the logged-in exhibitor account, on the server and on the device. */
interface LeadRepository {
    fun getLead(leadAccountId: String): Single<Lead>
    /**
     * GetLeadTagUseCase reads tags through this local lookup rather than through getLead.
     */
    fun getLocalLead(leadAccountId: String): Single<Lead>
    fun getLeadDetails(leadAccountId: String): Single<LeadDetails>
    fun fetchLeadList(): Single<LeadListData>
    /**
     * Both take the list already held by the caller, plus the filter category and text, and return
     * new LeadListData.
     */
    fun getFilteredList(leadList: List<Lead>, filterBy: String, filterText: String): Single<LeadListData>
    fun getCategoryList(leadList: List<Lead>, filterBy: String, filterText: String): Single<LeadListData>
    /**
     * The arguments follow LeadSubmitParams order, which LeadSubmitUseCase passes through field by
     * field.
     */
    fun sendScannedLead(
        eventId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int, deviceGuid: String,
        deviceName: String, leadAccountId: Int, licenseId: Int, leadGuid: String, leadDateScanned: String,
    ): Single<LeadScanResult>
    fun updateLeadProfile(lead: Lead): Single<Boolean>
    fun saveLeadLocally(lead: Lead): Single<Boolean>
    fun updateLeadRating(leadAccountId: String, ratings: Int): Single<Boolean>
    fun updateLeadQuestions(leadAccountId: String, answerJson: String): Single<Boolean>
    fun updateLeadActionTags(leadAccountId: String, actionTags: String): Single<Boolean>
    fun updateLeadNotes(leadAccountId: String, notes: String): Single<Boolean>
    fun getLeadQuestionsData(leadAccountId: String): Single<LeadQuestionsData>
    fun getQuestions(): Single<List<Question>>
    fun getLeadAnswerJson(leadAccountId: String): Single<String>
    /**
     * Only the device guid and name are arguments here; the event, client, account and
     * configuration values that LeadRemoteDataSource needs are not passed in.
     */
    fun activateLicense(deviceGuid: String, deviceName: String): Single<LeadLicense>
    fun validateLicense(deviceGuid: String, deviceName: String): Single<LeadLicense>
    fun getLicense(): Single<LeadLicense>
    fun getExhibitorViewable(): Single<Boolean>
    fun setExhibitorViewable(exhibitorViewable: Boolean): Single<Boolean>
    fun getLeadSettings(): Single<LeadSettings>
}
