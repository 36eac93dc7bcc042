/*
 * Turns an account's ids and sharing flags into an url-encoded form and hands it to SyncManager as
 * one SyncData record keyed by the account id.
 */
package com.velnevio.mydefaultpname.account

import com.velnevio.mydefaultpname.sync.FileUploader
import com.velnevio.mydefaultpname.sync.PhotoUploader
import com.velnevio.mydefaultpname.sync.SyncData
import com.velnevio.mydefaultpname.sync.SyncManager
import okhttp3.FormBody
import okio.Buffer

/** Sends the attendee's profile (data type "AccountProfile", url-encoded fields) to the server. */
class AccountSyncer(
    private val syncManager: SyncManager,
    private val photoUploader: PhotoUploader,
    private val fileUploader: FileUploader
) {
    /** Queues the profile (the app's only call sends no photo). */
    fun sync(account: AccountDetails, photo: String?, uploadPhoto: Boolean) {
        // Each null field is added as an empty value, so every key appears in the body even when
        // the account lacks it.
        val form = FormBody.Builder()
            .add("accountID", account.accountID.orEmpty())
            .add("ribbonIDs", account.ribbonIDs.orEmpty())
            .add("categoryIDs", account.categoryIDs.orEmpty())
            .add("trackIDs", account.trackIDs.orEmpty())
            .add("shareCompaniesFlag", account.accountShareCompaniesFlag.orEmpty())
            .add("shareFlag", account.accountShareFlag.orEmpty())
            .add("shareFavFlag", account.accountShareFavFlag.orEmpty())
            .build()
        syncManager.sync(SyncData().apply {
            dataId = account.accountID
            dataType = "AccountProfile"
            // The form is written into an okio Buffer and read back as a UTF-8 string, because
            // postData holds the body as text rather than as a RequestBody.
            postData = Buffer().also { form.writeTo(it) }.readUtf8()
        })
    }
}
