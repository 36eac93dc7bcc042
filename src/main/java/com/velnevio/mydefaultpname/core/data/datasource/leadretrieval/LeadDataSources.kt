/*
 * Declares the four data-source contracts behind lead retrieval: the local database of leads and
 * licenses, the server's lead and license endpoints, this device's preferences, and fixed lists.
 * Every call returns an RxJava Single or Completable, so callers compose the calls into chains
 * rather than receiving values directly. LeadModule binds each interface to an implementation. The
 * use cases and LeadRepository combine them; RelinquishLicenseUseCase, for one, releases the
 * license remotely and then deletes the local copy.
 */
package com.velnevio.mydefaultpname.core.data.datasource.leadretrieval

import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.LicenseResponse
import com.velnevio.mydefaultpname.architecture.data.entity.remote.leadretrieval.ScanLeadResponse
import com.velnevio.mydefaultpname.architecture.data.workmanager.leadretrieval.LeadSyncWorker.LeadSyncWorkerType
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import okhttp3.ResponseBody

/** Leads and licenses in the local database. */
interface LeadLocalDataSource {
    fun getLead(leadAccountId: String): Single<LeadEntity>
    /**
     * Unlike getLead, this lookup is scoped by event and client as well as by the lead account id.
     */
    fun fetchLead(eventId: String, clientId: String, leadAccountId: String): Single<LeadEntity>
    fun getLeads(eventId: String, clientId: String): Single<List<LeadEntity>>
    /** The leads holding something of [type] the server has not received. */
    fun getUnsyncedLeads(type: LeadSyncWorkerType): Single<List<LeadEntity>>
    fun updateLead(leadEntity: LeadEntity): Completable
    fun saveLeads(leads: List<LeadEntity>): Completable
    /**
     * These update calls take an isSynced flag along with the value, so one call writes the change
     * and records whether the server still has to receive it.
     */
    fun updateNotes(leadAccountId: String, notes: String, isSynced: Boolean): Completable
    fun updateQuestions(leadAccountId: String, answerJson: String, isSynced: Boolean): Completable
    fun updateTags(leadAccountId: String, tags: String, isSynced: Boolean): Completable
    fun updateLeadRating(leadAccountId: String, ratings: Int, isSynced: Boolean): Completable
    /**
     * Licenses are keyed by event, client and account. deleteLicense takes the same three, which
     * RelinquishLicenseUseCase fills from the app and account info.
     */
    fun getLicenseEntity(eventId: String, clientId: String, accountId: String): Single<LeadRetrievalLicenseEntity>
    fun saveLicense(entity: LeadRetrievalLicenseEntity): Completable
    fun updateLicense(entity: LeadRetrievalLicenseEntity): Completable
    fun deleteLicense(eventId: String, clientId: String, accountId: String): Completable
}

/** The server's lead endpoints. */
interface LeadRemoteDataSource {
    fun getLeadList(eventId: String, clientId: String, configId: Int): Single<List<LeadEntity>>
    /**
     * Parameters run in the same order as LeadRepository.sendScannedLead and LeadSubmitParams, so
     * the values pass straight through.
     */
    fun sendLead(
        eventId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int, deviceGuid: String,
        deviceName: String, leadAccountId: Int, licenseId: Int, leadGuid: String, leadDateScanned: String,
    ): Single<ScanLeadResponse>
    /**
     * These four senders take the lead id as a String and return the raw ResponseBody, leaving any
     * parsing to the caller.
     */
    fun sendNotes(leadId: String, eventId: String, leadConfigId: Int, notes: String): Single<ResponseBody>
    fun sendQuestions(leadId: String, eventId: String, leadConfigId: Int, answerJson: String): Single<ResponseBody>
    fun sendTags(leadId: String, eventId: String, leadConfigId: Int, actionTag: String): Single<ResponseBody>
    fun sendRating(leadId: String, eventId: String, leadConfigId: Int, ratings: Int): Single<ResponseBody>
    /**
     * Profile fields are nullable Strings, and leadConfigId is a non-null String here, though the
     * other calls take it as an Int.
     */
    fun sendLeadProfile(
        id: String?, eventId: String, leadConfigId: String, fn: String?, ln: String?, pos: String?, org: String?,
        country: String?, cell: String?, office: String?, email: String?, bio: String?, lin: String?, fb: String?,
        twitter: String?, web: String?, city: String?, state: String?, photoDeleteFlag: String?, photoURL: String?,
    ): Single<ResponseBody>
    /**
     * Activate, validate and relinquish share the same seven arguments: the event, client and
     * account ids, the lead configuration id and version, and this device's guid and name.
     */
    fun activateLicense(
        eventId: String, clientId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int,
        deviceGuid: String, deviceName: String,
    ): Single<LicenseResponse>
    fun validateLicense(
        eventId: String, clientId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int,
        deviceGuid: String, deviceName: String,
    ): Single<LicenseResponse>
    fun relinquishLicense(
        eventId: String, clientId: String, leadConfigId: Int, accountId: String, leadConfigVersion: Int,
        deviceGuid: String, deviceName: String,
    ): Single<LicenseResponse>
}

/** Lead-retrieval preferences of this device. */
interface LeadSharedPreferenceDataSource {
    fun getExhibitorViewable(): Single<Boolean>
    fun setExhibitorViewable(exhibitorViewable: Boolean): Single<Boolean>
    /**
     * The sort choice is read per event, so each event keeps its own.
     */
    fun getSortBy(eventId: String): Single<String>
    /** True for continuous scanning, false to open each scanned lead's profile. */
    fun getScanMode(): Single<Boolean>
    fun setScanMode(continuous: Boolean): Single<Boolean>
}

/** Fixed lead-retrieval data. */
interface LeadHardCodedDataSource {
    /** The categories a lead list can be sorted by, keyed "0", "1", …; "0" is "Name". */
    fun getSortByOptions(): Single<Map<String, String>>
    fun getDefaultSortBy(): Single<String>
    /** The states of [country], after a "Select a State..." placeholder. */
    fun getStates(country: String?): Single<List<String>>
}
