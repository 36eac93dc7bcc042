package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import androidx.lifecycle.t
import com.velnevio.mydefaultpname.ApiViewModel
import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLicenseFromServerUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetScanModeUseCase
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

    val savedLicenseResult = t<Result<License>>()
    val relinquishResult = t<Result<License>>()
    val licenseFromServerResult = t<Result<License>>()
    val scanModeResult = t<Result<Boolean>>()

    private fun publishSavedLicense(result: Result<License>) {
        savedLicenseResult.i(result)
    }

    private fun publishRelinquishResult(result: Result<License>) {
        relinquishResult.i(result)
    }

    private fun publishLicenseFromServer(result: Result<License>) {
        licenseFromServerResult.i(result)
    }

    private fun publishScanMode(result: Result<Boolean>) {
        scanModeResult.i(result)
    }

    private fun publishSetScanMode(result: Result<Boolean>) {
        scanModeResult.i(result)
    }

    fun getSavedLicense() {
        UseCaseRunner(
            domainFunction = { savedLicenseUseCase(NoParams()) }
        ).run()
            .observeOnMainThread { publishSavedLicense(it) }

    }

    fun setScanMode(enabled: Boolean) {
        val params = SetScanModeParams(enabled)
        UseCaseRunner(
            domainFunction = { setScanModeUseCase(params) }
        ).run()
            .observeOnMainThread { publishSetScanMode(it) }

    }

}
