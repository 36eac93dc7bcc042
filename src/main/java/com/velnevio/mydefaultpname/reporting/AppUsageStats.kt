package com.velnevio.mydefaultpname.reporting

import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.repository.AppDatabase

/** The recorded use of the app by the account's client: time, sessions and events used. */
class AppUsageStats(account: AccountDetails, database: AppDatabase) {
    private val sessions = database.dao<UsageSession, Int>(UsageSession::class.java)
        .queryForEq("appClientID", account.appClientID)

    fun totalMillis(): Long = sessions.sumOf { it.durationMillis }

    fun sessionCount(): Int = sessions.size

    fun eventCount(): Int = sessions.map { it.appEventID }.distinct().size
}
