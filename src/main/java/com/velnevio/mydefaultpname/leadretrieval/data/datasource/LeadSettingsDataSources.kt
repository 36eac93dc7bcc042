/*
 * Supplies the lead-retrieval settings as RxJava Singles. Two on/off flags live in a private
 * "leads" preferences file. The sort options, default sort and state list are fixed values.
 * Preference reads and writes run only when a Single is subscribed. The preference source takes
 * its sort order from the hard-coded source.
 */
package com.velnevio.mydefaultpname.leadretrieval.data.datasource

import android.app.Application
import android.content.Context
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadHardCodedDataSource
import com.velnevio.mydefaultpname.core.data.datasource.leadretrieval.LeadSharedPreferenceDataSource
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class LeadSharedPreferenceDataSourceImpl @Inject constructor(
    application: Application,
    private val hardCoded: LeadHardCodedDataSource,
) : LeadSharedPreferenceDataSource {
    private val preferences = application.getSharedPreferences("leads", Context.MODE_PRIVATE)

    /**
     * Uses apply, so the Single emits at once while the disk write finishes in the background. The
     * emitted value is the one passed in, not one read back.
     */
    private fun put(key: String, value: Boolean) =
        Single.fromCallable { preferences.edit().putBoolean(key, value).apply(); value }

    /**
     * Gives false until the flag has been set.
     */
    override fun getExhibitorViewable() = Single.fromCallable { preferences.getBoolean("exhibitorViewable", false) }

    override fun setExhibitorViewable(exhibitorViewable: Boolean) = put("exhibitorViewable", exhibitorViewable)

    /** The leads' sort: nothing stores a choice, so it is the default. */
    override fun getSortBy(eventId: String): Single<String> = hardCoded.getDefaultSortBy()

    /**
     * Stored under "continuousScan" and false until set, like the viewable flag.
     */
    override fun getScanMode() = Single.fromCallable { preferences.getBoolean("continuousScan", false) }

    override fun setScanMode(continuous: Boolean) = put("continuousScan", continuous)
}

class LeadHardCodedDataSourceImpl @Inject constructor() : LeadHardCodedDataSource {
    /**
     * A linked map keeps the codes "0" to "4" in this order.
     */
    override fun getSortByOptions(): Single<Map<String, String>> =
        Single.just(linkedMapOf("0" to "Name", "1" to "Org", "2" to "Title", "3" to "State", "4" to "Rating"))

    override fun getDefaultSortBy(): Single<String> = Single.just("Name")

    /**
     * The prompt entry always comes first. Only the exact string "United States" adds the 51
     * codes, so null or "USA" gives a one-item list.
     */
    override fun getStates(country: String?): Single<List<String>> = Single.just(
        listOf("Select a State...") + if (country == "United States") US_STATES.split(" ") else emptyList()
    )

    private companion object {
        const val US_STATES = "AL AK AZ AR CA CO CT DE DC FL GA HI ID IL IN IA KS KY LA ME MD MA MI MN MS MO MT NE NV NH " +
            "NJ NM NY NC ND OH OK OR PA RI SC SD TN TX UT VT VA WA WV WI WY"
    }
}
