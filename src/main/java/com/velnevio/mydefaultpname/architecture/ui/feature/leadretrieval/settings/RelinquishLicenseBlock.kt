/*
 * Wraps license release as a no-argument function: the view model and params are captured at
 * construction, and each invoke calls relinquishLicenseUseCase with them and returns its Single.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.RelinquishLicenseParams
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import io.reactivex.rxjava3.core.Single

/**
 * A function that returns a stream containing the relinquished license.
 */
internal class RelinquishLicenseBlock constructor(
    private val model: LeadSettingsViewModel,
    private val params: RelinquishLicenseParams
) : () -> Single<License> {

    override fun invoke(): Single<License> =
        model.relinquishLicenseUseCase.invoke(params)

}
