/*
 * Exposes license and scan-mode operations to a settings screen: each public method wraps one use
 * case in a UseCaseRunner, runs it, and hands the Result to a private publisher that posts it to a
 * LiveData field. Saved license, server license request, license release and scan mode each have
 * their own LiveData, but reading and saving scan mode share one. The block classes in this
 * package call back into this view model's use-case properties, so those constructor properties
 * cannot be private.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import androidx.lifecycle.MutableLiveData
import com.velnevio.mydefaultpname.ApiViewModel
import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLicenseFromServerParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLicenseFromServerUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetScanModeUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.RelinquishLicenseParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.RelinquishLicenseUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.SavedLicenseUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.SetScanModeParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.SetScanModeUseCase
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import javax.inject.Inject

class LeadSettingsViewModel @Inject constructor(
    val savedLicenseUseCase: SavedLicenseUseCase,
    val getLicenseFromServerUseCase: GetLicenseFromServerUseCase,
    val relinquishLicenseUseCase: RelinquishLicenseUseCase,
    val getScanModeUseCase: GetScanModeUseCase,
    val setScanModeUseCase: SetScanModeUseCase
) : ApiViewModel() {

    /**
     * Observers of these fields receive Results posted from the runner callbacks; postValue
     * delivers on the main thread, and if several posts arrive before delivery, only the latest is
     * kept.
     */
    val licenseResult = MutableLiveData<Result<License>>()
    val licenseReleaseResult = MutableLiveData<Result<License>>()
    val licenseRequestResult = MutableLiveData<Result<License>>()
    val scanModeResult = MutableLiveData<Result<Boolean>>()

    private fun publishSavedLicense(result: Result<License>) {
        licenseResult.postValue(result)
    }

    private fun publishRelinquishResult(result: Result<License>) {
        licenseReleaseResult.postValue(result)
    }

    private fun publishLicenseFromServer(result: Result<License>) {
        licenseRequestResult.postValue(result)
    }

    private fun publishScanMode(result: Result<Boolean>) {
        scanModeResult.postValue(result)
    }

    /**
     * Writes to the same scanModeResult as publishScanMode, so an observer cannot tell whether a
     * value came from saving the mode or from reading it.
     */
    private fun publishSetScanMode(result: Result<Boolean>) {
        scanModeResult.postValue(result)
    }

    fun loadLicense() {
        UseCaseRunner(
            domainFunction = { savedLicenseUseCase(NoParams()) }
        ).run()
            .observeOnMainThread { publishSavedLicense(it) }

    }

    fun saveScanMode(enabled: Boolean) {
        val params = SetScanModeParams(enabled)
        UseCaseRunner(
            domainFunction = { setScanModeUseCase(params) }
        ).run()
            .observeOnMainThread { publishSetScanMode(it) }

    }

    fun getScanMode() {
        // ScanModeBlock is used here in place of a lambda; it calls this view model's
        // getScanModeUseCase with NoParams.
        UseCaseRunner(domainFunction = ScanModeBlock(this)).run()
            .observeOnMainThread { publishScanMode(it) }
    }

    fun getLicenseFromServer(deviceGuid: String, deviceName: String) {
        val params = GetLicenseFromServerParams(deviceGuid, deviceName)
        // The params object goes to the runner and into the block, and the block passes that same
        // instance on to the use case.
        UseCaseRunner(params, LicenseFromServerBlock(this, params)).run()
            .observeOnMainThread { publishLicenseFromServer(it) }
    }

    fun relinquishLicense(deviceGuid: String, deviceName: String) {
        val params = RelinquishLicenseParams(deviceGuid, deviceName)
        UseCaseRunner(params, RelinquishLicenseBlock(this, params)).run()
            .observeOnMainThread { publishRelinquishResult(it) }
    }
}
