/*
 * Backs the lead edit screen: it loads a stored lead with a country list, loads the states for a
 * chosen country, and saves edits on the device or sends them to the server. Each call runs its
 * work through UseCaseRunner. The first three post their Result on the main thread to their own
 * LiveData, which the screen reads through the three observable getters.
 */
package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadedit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadScreenData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadHardCodedDataSource
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import java.util.Locale
import javax.inject.Inject

class LeadEditViewModel @Inject constructor(
    private val repository: LeadRepository,
    private val hardCoded: LeadHardCodedDataSource,
) : ViewModel() {
    private val screen = MutableLiveData<Result<LeadScreenData>>()
    private val states = MutableLiveData<Result<List<String>>>()
    private val save = MutableLiveData<Result<Boolean>>()

    fun screenObservable(): LiveData<Result<LeadScreenData>> = screen

    fun statesObservable(): LiveData<Result<List<String>>> = states

    fun saveObservable(): LiveData<Result<Boolean>> = save

    /** The lead with the country names (after a "Select a Country..." placeholder) to edit it with. */
    fun getLeadEditScreenData(accountId: String?) {
        UseCaseRunner {
            // A null account id is turned into an empty string before the repository is asked for
            // the stored lead.
            repository.getLocalLead(accountId.orEmpty()).map { lead ->
                val countries = Locale.getISOCountries().map { Locale("", it).displayCountry }.sorted()
                // The placeholder goes first, so position 0 of the list is never a country.
                LeadScreenData(lead, EventScribeApplication.getAccountInfoInstance().leadJsonObject.configInfo, listOf("Select a Country...") + countries)
            }
        }.run().observeOnMainThread { screen.value = it }
    }

    fun getStates(country: String?) {
        UseCaseRunner { hardCoded.getStates(country) }.run().observeOnMainThread { states.value = it }
    }

    /** Saves the edit on the device (marked unsynced). */
    fun updateLead(lead: Lead) {
        UseCaseRunner { repository.saveLeadLocally(lead) }.run().observeOnMainThread { save.value = it }
    }

    /** Sends the edit to the server; a failure leaves it queued for the sync worker. */
    fun sendLeadProfileDataToServer(lead: Lead) {
        // The result is observed but not posted anywhere, so the screen is not told whether the
        // send succeeded.
        UseCaseRunner { repository.updateLeadProfile(lead) }.run().observeOnMainThread { }
    }
}
