package com.velnevio.mydefaultpname.web.search

import android.text.Html
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber
import java.io.IOException

/**
 * Shows [url] and the web pages opened from it in [webView], keeping the text of the page shown
 * so that [find] can search it.
 */
class SearchWebClient(private val webView: WebView, url: String?) : WebViewClient() {
    private var pageText = ""

    init {
        webView.webViewClient = this
        if (url != null) open(url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        if (request.url.scheme?.startsWith("http") != true) return false
        open(request.url.toString())
        return true
    }

    /** Fetches the page at [url] in the background, then shows it. */
    fun open(url: String) {
        Thread {
            try {
                val html = client.newCall(Request.Builder().url(url).build()).execute().use { it.body!!.string() }
                webView.post {
                    pageText = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString()
                    webView.loadDataWithBaseURL(url, html, "text/html", "utf-8", url)
                }
            } catch (e: IOException) {
                Timber.e(e)
            }
        }.start()
    }

    /** Highlights [text] in the page and returns how many times the page holds it (case ignored). */
    fun find(text: String): Int {
        webView.findAllAsync(text)
        return if (text.isEmpty()) 0 else Regex(Regex.escape(text), RegexOption.IGNORE_CASE).findAll(pageText).count()
    }

    private companion object {
        val client = OkHttpClient()
    }
}
