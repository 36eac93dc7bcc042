/*
 * Fetches a lead's question data and saves its answers through the lead repository. Each Result is
 * exposed only as read-only LiveData, so screens observe it but never post to it.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadquestions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadQuestionsData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import javax.inject.Inject

class LeadQuestionsViewModel @Inject constructor(private val repository: LeadRepository) : ViewModel() {
    /**
     * These fields are private and mutable so that only this class can set them; questionsResult
     * and saveResult return them typed as LiveData.
     */
    private val questions = MutableLiveData<Result<LeadQuestionsData>>()
    private val save = MutableLiveData<Result<Boolean>>()

    fun questionsResult(): LiveData<Result<LeadQuestionsData>> = questions

    fun saveResult(): LiveData<Result<Boolean>> = save

    fun getLeadQuestionsData(accountId: String) {
        UseCaseRunner { repository.getLeadQuestionsData(accountId) }.run().observeOnMainThread { questions.value = it }
    }

    /** [answerJson] is the lead's full answer list as JSON. */
    fun saveLeadQuestionsData(accountId: String, answerJson: String) {
        // The answer JSON goes to the repository unchanged, and the Boolean Result of the update
        // lands in save.
        UseCaseRunner { repository.updateLeadQuestions(accountId, answerJson) }.run().observeOnMainThread { save.value = it }
    }
}
