/*
 * Wraps the server license request as a no-argument function: the view model and params are
 * captured at construction, and each invoke calls getLicenseFromServerUseCase with them and
 * returns its Single.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import com.velnevio.mydefaultpname.core.domain.usecase.leadretrieval.GetLicenseFromServerParams
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.License
import io.reactivex.rxjava3.core.Single

/**
 * A function that returns a stream containing the license from the server.
 */
internal class LicenseFromServerBlock constructor(
    private val model: LeadSettingsViewModel,
    private val params: GetLicenseFromServerParams
) : () -> Single<License> {

    override fun invoke(): Single<License> =
        model.getLicenseFromServerUseCase.invoke(params)

}
