/*
 * Wraps lead-scanner operations as use cases: building the scanner screen's data, submitting a
 * scan, reading, activating and relinquishing the device license, and reading or setting the scan
 * mode. Most of them delegate one call to LeadRepository or to the preference source. The
 * scanner-data and relinquish cases also read the application's current account and app info, so
 * those must already be set.
 */
package com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval

import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScanResponse
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScannerData
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadLocalDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadRemoteDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadSharedPreferenceDataSource
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import com.velnevio.mydefaultpname.core.domain.usecase.base.UseCase
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

/** The scanner's branding (the exhibitor's, from the account's lead set-up), its event and the scan mode. */
class GetLeadScannerDataUseCase @Inject constructor(
    private val preferences: LeadSharedPreferenceDataSource,
) : UseCase<NoParams, LeadScannerData>() {
    /**
     * The data is built inside map, so the account and event are read when the scan mode arrives,
     * not when invoke is called.
     */
    override fun invoke(params: NoParams): Single<LeadScannerData> = preferences.getScanMode().map { continuous ->
        val account = EventScribeApplication.getAccountInfoInstance()
        val leadJson = account.leadJsonObject
        // A missing event throws here, and map turns that into an error of the returned Single
        // instead of a crash.
        val conference = Conference.getConference(account.appEventID) ?: throw IllegalStateException("The event is not loaded")
        // The display name joins only the non-null parts: first name Ana with a null last name
        // gives Ana, and both null gives an empty string. The last argument is the app info's
        // event id, while the conference comes from the account's event id.
        LeadScannerData(
            leadJson.exhibitor.logoUrl, leadJson.exhibitor.name, listOfNotNull(account.firstName, account.lastName).joinToString(" "),
            account.position, account.organization, leadJson.secondaryMenu, conference, account, leadJson.menuSettings, continuous,
            EventScribeApplication.getAppInfoInstance().eventID,
        )
    }
}

/** The arguments of [LeadRepository.sendScannedLead], in its order. */
class LeadSubmitParams(
    val eventId: String, val leadConfigId: Int, val accountId: String, val leadConfigVersion: Int, val deviceGuid: String,
    val deviceName: String, val leadAccountId: Int, val licenseId: Int, val leadGuid: String, val leadDateScanned: String,
)

class LeadSubmitUseCase @Inject constructor(private val repository: LeadRepository) : UseCase<LeadSubmitParams, LeadScanResponse>() {
    /**
     * with(params) lets each field be passed by name, in the repository's order.
     */
    override fun invoke(params: LeadSubmitParams) = with(params) {
        repository.sendScannedLead(
            eventId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName, leadAccountId, licenseId,
            leadGuid, leadDateScanned,
        )
    }
}

/** The license stored on this device; fails when there is none. */
class SavedLicenseUseCase @Inject constructor(private val repository: LeadRepository) : UseCase<NoParams, License>() {
    override fun invoke(params: NoParams) = repository.getLicense()
}

class GetLicenseFromServerParams(val deviceGuid: String, val deviceName: String)

class GetLicenseFromServerUseCase @Inject constructor(
    private val repository: LeadRepository,
) : UseCase<GetLicenseFromServerParams, License>() {
    /**
     * A license is obtained from the server by activating one for this device.
     */
    override fun invoke(params: GetLicenseFromServerParams) = repository.activateLicense(params.deviceGuid, params.deviceName)
}

class RelinquishLicenseParams(val deviceGuid: String, val deviceName: String)

/** Gives this device's license back to the server, then forgets it. */
class RelinquishLicenseUseCase @Inject constructor(
    private val remote: LeadRemoteDataSource,
    private val local: LeadLocalDataSource,
) : UseCase<RelinquishLicenseParams, License>() {
    override fun invoke(params: RelinquishLicenseParams): Single<License> {
        // The app and account info are read eagerly, when invoke runs, rather than on
        // subscription.
        val app = EventScribeApplication.getAppInfoInstance()
        val account = EventScribeApplication.getAccountInfoInstance()
        val config = account.leadJsonObject.configInfo
        // flatMap deletes the local license only after the server call succeeds. A server failure
        // leaves the local license in place, and a failed delete fails the whole Single even
        // though the server already released the license.
        return remote.relinquishLicense(
            app.eventID, app.clientID, config.leadConfigId, account.accountID, config.leadConfigVersion,
            params.deviceGuid, params.deviceName,
        ).flatMap { local.deleteLicense(app.eventID, app.clientID, account.accountID).andThen(Single.just(it.transform())) }
    }
}

/** True for continuous scanning, false to open each scanned lead's profile. */
class GetScanModeUseCase @Inject constructor(
    private val preferences: LeadSharedPreferenceDataSource,
) : UseCase<NoParams, Boolean>() {
    override fun invoke(params: NoParams) = preferences.getScanMode()
}

class SetScanModeParams(val enabled: Boolean)

class SetScanModeUseCase @Inject constructor(
    private val preferences: LeadSharedPreferenceDataSource,
) : UseCase<SetScanModeParams, Boolean>() {
    override fun invoke(params: SetScanModeParams) = preferences.setScanMode(params.enabled)
}
