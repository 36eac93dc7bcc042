package com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.LeadListData
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.core.domain.repository.leadretrieval.LeadRepository
import com.velnevio.mydefaultpname.core.presentation.runner.UseCaseRunner
import io.reactivex.rxjava3.disposables.SerialDisposable
import javax.inject.Inject

class LeadListViewModel @Inject constructor(private val repository: LeadRepository) : ViewModel() {
    val leadListResult = MutableLiveData<Result<LeadListData>>()
    val filterResult = MutableLiveData<Result<LeadListData>>()
    val groupLeadsResult = MutableLiveData<Result<LeadListData>>()
    val leadResult = MutableLiveData<Result<Lead>>()

    /** The list's query in flight: a newer one disposes it, so the list ends on the latest query's rows. */
    private val listQuery = SerialDisposable()

    fun getLeadListData() {
        UseCaseRunner { repository.fetchLeadList() }.run().observeOnMainThread { leadListResult.value = it }
    }

    /** The leads of [category] matching [query] (one per value for category lists). */
    fun filterLeads(leads: List<Lead>, category: String, query: String) {
        listQuery.set(UseCaseRunner { repository.getFilteredList(leads, category, query) }.run().observeOnMainThread { filterResult.value = it })
    }

    /** The leads whose [category] value is [groupValue]. */
    fun filterLeadsByGroup(leads: List<Lead>, category: String, groupValue: String) {
        listQuery.set(UseCaseRunner { repository.getCategoryList(leads, category, groupValue) }.run()
            .observeOnMainThread { groupLeadsResult.value = it })
    }

    fun getLead(accountId: String?) {
        UseCaseRunner { repository.getLead(accountId.orEmpty()) }.run().observeOnMainThread { leadResult.value = it }
    }
}
