/*
 * Loads a lead's profile and saves its rating and notes through the lead repository. Each call is
 * wrapped in a UseCaseRunner and its Result is handed through observeOnMainThread to one LiveData
 * per operation, which the screen observes. The calls share no state, so they need no order, and
 * repeating a call posts a new Result to the same LiveData.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadProfileData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class LeadProfileViewModel @Inject constructor(private val repository: LeadRepository) : ViewModel() {
    val leadProfileResult = MutableLiveData<Result<LeadProfileData>>()
    val ratingResult = MutableLiveData<Result<Boolean>>()
    val notesResult = MutableLiveData<Result<Boolean>>()

    fun loadLead(leadAccountId: String) {
        UseCaseRunner {
            // Single.zip emits only once both the lead and the question list have arrived. If
            // either one fails, the zipped Single fails and no LeadProfileData is built.
            Single.zip(repository.getLead(leadAccountId), repository.getQuestions()) { lead, questions ->
                val app = EventScribeApplication.getAppInfoInstance()
                // The event, client and account ids are read from the application's shared
                // instances at the moment both results are in, not when loadLead is called.
                LeadProfileData(lead, questions, app.eventID, app.clientID, EventScribeApplication.getAccountInfoInstance().accountKey)
            }
        }.run().observeOnMainThread { leadProfileResult.value = it }
    }

    fun setRatings(leadAccountId: String, rating: Int) {
        UseCaseRunner { repository.updateLeadRating(leadAccountId, rating) }.run().observeOnMainThread { ratingResult.value = it }
    }

    fun updateNotes(leadAccountId: String, notes: String) {
        UseCaseRunner { repository.updateLeadNotes(leadAccountId, notes) }.run().observeOnMainThread { notesResult.value = it }
    }
}
