package com.velnevio.mydefaultpname.account

/** The account's lead-retrieval data. */
class LeadJsonObject {
    private var stats: LeadStats = LeadStats()

    fun stats(): LeadStats = stats
}

/** How many badges the account has scanned, and how many of them were hits. */
class LeadStats(val scanCount: Int = 0, val hitCount: Int = 0)
