package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import io.reactivex.rxjava3.core.Single

/**
 * A function that returns a stream containing the scan mode.
 */
internal class ScanModeBlock constructor(
    private val model: LeadSettingsViewModel
) : () -> Single<Boolean> {

    override fun invoke(): Single<Boolean> =
        model.getScanModeUseCase.invoke(NoParams())

}
