package com.velnevio.mydefaultpname.network

import android.content.Context
import com.velnevio.mydefaultpname.account.AccountLoginHandler
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException

/** Posts forms to the server and hands the answers on. */
class FileDownloader(private val context: Context) {
    /** Posts [body] to [url] and gives the answer to [handler]; throws when the post fails. */
    fun download(url: String?, body: FormBody, handler: AccountLoginHandler) {
        client.newCall(Request.Builder().url(url!!).post(body).build()).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} from $url")
            handler.handleResponse(it.body!!.string())
        }
    }

    companion object {
        private val client = OkHttpClient()
    }
}
