package com.velnevio.mydefaultpname.network

import android.content.Context
import com.velnevio.mydefaultpname.account.AccountLoginHandler
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File
import java.io.IOException

/** Downloads files, and posts forms whose answers a handler reads. */
class FileDownloader(context: Context) {
    /** Posts [body] to [url] and gives the answer to [handler]; throws when the post fails. */
    fun download(url: String?, body: FormBody, handler: AccountLoginHandler) {
        OkHttpClient().newCall(Request.Builder().url(url!!).post(body).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} from $url")
            handler.handleResponse(it.body!!.string())
        }
    }

    companion object {
        /** Saves [url] at [destPath] (blocking); on failure nothing is left there. */
        @JvmStatic
        fun download(url: String?, destPath: String) {
            val dest = File(destPath)
            val part = File("$destPath.part")
            try {
                OkHttpClient().newCall(Request.Builder().url(url!!).build()).execute().use { response ->
                    if (!response.isSuccessful) return
                    dest.parentFile?.mkdirs()
                    part.outputStream().use { response.body!!.byteStream().copyTo(it) }
                    part.renameTo(dest)
                }
            } catch (e: Exception) {
                part.delete()
                Timber.e(e)
            }
        }
    }
}
