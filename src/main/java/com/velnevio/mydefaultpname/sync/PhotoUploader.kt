package com.velnevio.mydefaultpname.sync

import android.content.Context
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber
import java.io.File

/** Sends an attendee's profile photo to the server in the background. */
class PhotoUploader(context: Context) {
    fun upload(accountId: String?, photo: File) {
        val request = Request.Builder()
            .url(ApiServiceHolder.url("app/profile/photo?accountID=$accountId"))
            .post(photo.asRequestBody("image/jpeg".toMediaType()))
            .build()
        Thread {
            try {
                OkHttpClient().newCall(request).execute().close()
            } catch (e: Exception) {
                Timber.e(e)
            }
        }.start()
    }
}
