/*
 * Runs the two lead-tag use cases for the actions screen and publishes their progress as Result
 * values. Each method wraps its request in a UseCaseRunner and posts every emitted Result into
 * tagsResult or updateResult. The activity observes these for LOADING, SUCCESS and ERROR.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions

import androidx.lifecycle.MutableLiveData

import com.velnevio.mydefaultpname.ApiViewModel
import com.velnevio.mydefaultpname.core.domain.usecase.lead.GetLeadTagUseCase
import com.velnevio.mydefaultpname.core.domain.usecase.lead.LeadTagsRequest
import com.velnevio.mydefaultpname.core.domain.usecase.lead.UpdateActionTagsRequest
import com.velnevio.mydefaultpname.core.domain.usecase.lead.UpdateActionTagsUseCase
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import com.velnevio.mydefaultpname.architecture.domain.util.Result

import javax.inject.Inject

class LeadActionsViewModel @Inject constructor(
    private val getLeadTagUseCase: GetLeadTagUseCase,
    private val updateActionTagsUseCase: UpdateActionTagsUseCase
): ApiViewModel() {

    /**
     * tagsResult carries the lead's tags as one string, which the activity splits on commas.
     * updateResult carries the outcome of saving them.
     */
    val tagsResult = MutableLiveData<Result<String>>()
    val updateResult = MutableLiveData<Result<Boolean>>()

    fun getLeadTags(leadAccountId: String) {
        val params = LeadTagsRequest(leadAccountId)
        UseCaseRunner(params,
        { getLeadTagUseCase(params) })
            .asLiveData()
            .subscribe {
                // postValue may be called off the main thread. Values posted before the main
                // thread handles them are coalesced, so observers get only the latest one.
                tagsResult.postValue(it)
            }
    }

    fun updateActionTags(leadAccountId: String, actionTags: String) {
        val params = UpdateActionTagsRequest(leadAccountId, actionTags)
        UseCaseRunner(params,
        { updateActionTagsUseCase(params) })
            .asLiveData()
            .subscribe {
                updateResult.postValue(it)
            }
    }
}
