package com.velnevio.mydefaultpname.conference

import com.velnevio.mydefaultpname.data.ApiServiceHolder
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xml.sax.helpers.DefaultHandler
import timber.log.Timber
import java.io.ByteArrayInputStream
import java.io.InputStream
import java.util.zip.ZipInputStream
import javax.xml.parsers.SAXParserFactory

/**
 * Downloads one kind of the [conference]'s data (an XML document, or a zip holding one) and parses
 * it with the subclass's handler.
 */
abstract class ConferenceDownloadTask(@JvmField protected val conference: Conference) {
    protected abstract fun createHandler(): DefaultHandler

    open fun needsUpdate(): Boolean = true

    /** Remembers what was downloaded, once it is parsed. */
    protected open fun saveZipState() {}

    protected abstract fun buildUrl(): String

    /** The server's base URL without the trailing slash. */
    protected fun getBaseUrl(): String = ApiServiceHolder.baseUrl.removeSuffix("/")

    /** Downloads and parses when [needsUpdate] (blocking); true when it did. */
    fun download(): Boolean {
        if (!needsUpdate()) return false
        return try {
            val bytes = client.newCall(Request.Builder().url(buildUrl()).build()).execute().use { response ->
                if (!response.isSuccessful) return false
                response.body!!.bytes()
            }
            SAXParserFactory.newInstance().newSAXParser().parse(xmlOf(bytes), createHandler())
            saveZipState()
            true
        } catch (e: Exception) {
            Timber.e(e)
            false
        }
    }

    /** The document itself, or the first XML entry when [bytes] is a zip. */
    private fun xmlOf(bytes: ByteArray): InputStream {
        if (bytes.size < 2 || bytes[0] != 'P'.code.toByte() || bytes[1] != 'K'.code.toByte()) return ByteArrayInputStream(bytes)
        val zip = ZipInputStream(ByteArrayInputStream(bytes))
        while (true) {
            val entry = zip.nextEntry ?: error("no XML in the zip")
            if (entry.name.endsWith(".xml")) return zip
        }
    }

    private companion object {
        val client = OkHttpClient()
    }
}
