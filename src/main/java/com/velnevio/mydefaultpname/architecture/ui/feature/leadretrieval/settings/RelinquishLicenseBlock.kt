package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.RelinquishLicenseParams
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import io.reactivex.rxjava3.core.m

/**
 * A function that returns a stream containing the relinquished license.
 */
private class RelinquishLicenseBlock constructor(
    private val model: LeadSettingsViewModel,
    private val params: RelinquishLicenseParams
) : () -> m<License> {

    override fun invoke(): m<License> =
        model.relinquishLicenseUseCase.invoke(params)

}
