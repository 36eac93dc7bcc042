package com.velnevio.mydefaultpname.network

import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.File

/** Downloads files. */
object FileDownloader {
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
