package com.velnevio.mydefaultpname.account

/** Fills the account's tokens `{AccountID}` and `{AppEventID}` into a configured link. */
class AccountUrlBuilder(private val account: AccountDetails, private val url: String) {
    fun build(): String = url.replace("{AccountID}", account.accountID.orEmpty())
        .replace("{AppEventID}", account.appEventID.orEmpty())
}
