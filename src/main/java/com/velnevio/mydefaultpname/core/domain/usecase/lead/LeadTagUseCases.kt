/*
 * Two use cases over a lead's action tags. One reads the tags from the device's stored copy of the
 * lead, and the other hands a new tag string to the repository.
 */
package com.velnevio.mydefaultpname.core.domain.usecase.lead

import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.domain.usecase.base.UseCase
import javax.inject.Inject

data class LeadTagsRequest(val leadAccountId: String)

data class UpdateActionTagsRequest(val leadAccountId: String, val actionTags: String)

/** The lead's stored action tags (comma-separated ids; empty when none). */
class GetLeadTagUseCase @Inject constructor(private val repository: LeadRepository) : UseCase<LeadTagsRequest, String>() {
    /**
     * orEmpty turns null tags into an empty string, so callers never receive null.
     */
    override fun invoke(params: LeadTagsRequest) = repository.getLocalLead(params.leadAccountId).map { it.tags.orEmpty() }
}

class UpdateActionTagsUseCase @Inject constructor(
    private val repository: LeadRepository,
) : UseCase<UpdateActionTagsRequest, Boolean>() {
    override fun invoke(params: UpdateActionTagsRequest) = repository.updateLeadActionTags(params.leadAccountId, params.actionTags)
}
