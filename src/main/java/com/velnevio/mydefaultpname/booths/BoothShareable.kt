package com.velnevio.mydefaultpname.booths

import com.velnevio.mydefaultpname.share.Shareable

/** A booth as shared to other apps: its company and booth number. */
class BoothShareable(private val booth: BoothData) : Shareable {
    override fun getShareSubject(): String = booth.companyName.orEmpty()

    override fun getShareText(): String = booth.getCompanyDisplayName(true)
}
