package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings

import com.velnevio.mydefaultpname.core.domain.usecase.base.NoParams
import io.reactivex.rxjava3.core.m

/**
 * A function that returns a stream containing the scan mode.
 */
private class ScanModeBlock constructor(
    private val model: LeadSettingsViewModel
) : () -> m<Boolean> {

    override fun invoke(): m<Boolean> =
        model.getScanModeUseCase.invoke(NoParams())

}
