/*
 * Holds the lead scanner's two remote operations, loading scanner data and submitting a scanned
 * lead, and exposes each outcome as a Result in its own LiveData. Each method wraps a use case in
 * a UseCaseRunner and posts whatever it emits to the matching LiveData, observed on the main
 * thread. The screen therefore only needs to observe those two fields.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner

import androidx.lifecycle.MutableLiveData
import com.velnevio.mydefaultpname.ApiViewModel
import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLeadScannerDataUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.LeadSubmitParams
import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.LeadSubmitUseCase
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScanResponse
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScannerData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import javax.inject.Inject

class LeadScannerViewModel @Inject constructor(
    val getLeadScannerDataUseCase: GetLeadScannerDataUseCase,
    val leadSubmitUseCase: LeadSubmitUseCase
) : ApiViewModel() {
    val leadScannerDataResult = MutableLiveData<Result<LeadScannerData>>()
    val leadSubmitResult = MutableLiveData<Result<LeadScanResponse>>()

    fun getLeadScannerData() {
        UseCaseRunner(NoParams(), { getLeadScannerDataUseCase.execute(NoParams()) }).run()
            .observeOnMainThread { leadScannerDataResult.postValue(it) }
    }

    fun submitLead(
        eventId: String,
        leadConfigId: Int,
        accountId: String,
        leadConfigVersion: Int,
        deviceGuid: String,
        deviceName: String,
        leadAccountId: Int,
        licenseId: Int,
        leadGuid: String,
        leadDateScanned: String
    ) {
        // Arguments go to LeadSubmitParams by position; several are Strings or Ints, so a swapped
        // pair still compiles and is sent wrongly.
        val params = LeadSubmitParams(
            eventId, leadConfigId, accountId, leadConfigVersion, deviceGuid, deviceName, leadAccountId, licenseId, leadGuid, leadDateScanned
        )
        UseCaseRunner(params, { leadSubmitUseCase.execute(params) }).run()
            .observeOnMainThread { leadSubmitResult.postValue(it) }
    }
}
