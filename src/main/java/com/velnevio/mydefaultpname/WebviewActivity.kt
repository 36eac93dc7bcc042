/*
 * Displays a web page in a WebView, with an optional find-in-page box. onCreate sets the layout,
 * reads the URL extra and calls the overridable initViews. Only after that does it check
 * searchWebClient, so the order of those steps decides whether search appears. newIntent is the
 * one place that puts the extras together.
 */
package com.velnevio.mydefaultpname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.EditText
import android.widget.TextView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.web.search.SearchWebClient

/**
 * Shows the web page of the extra "webviewUrl". When a subclass sets [searchWebClient] in
 * [initViews], a search box finds text in the page.
 */
open class WebviewActivity : BaseActivity() {
    var webUrl: String? = null
    var searchWebClient: SearchWebClient? = null

    fun webView(): WebView = findViewById(R.id.webView)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.webview)
        webUrl = intent.getStringExtra(URL_EXTRA)
        // initViews runs before the searchWebClient check on the next line, so a client a subclass
        // assigns there is seen; one assigned after onCreate never shows the box.
        initViews()
        searchWebClient?.let { client -> showSearch(client) }
    }

    /** Loads [webUrl], keeping its links inside the view. */
    override fun initViews() {
        webView().webViewClient = WebViewClient()
        // With no URL extra the view stays blank and nothing is loaded.
        webUrl?.let { webView().loadUrl(it) }
    }

    private fun showSearch(client: SearchWebClient) {
        val box = findViewById<EditText>(R.id.webSearch)
        val count = findViewById<TextView>(R.id.webSearchCount)
        box.visibility = View.VISIBLE
        box.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val matches = client.find(view.text.toString())
                // The match count both picks the plural form and fills the text's number, e.g. a
                // count of 1 selects the singular wording.
                count.text = resources.getQuantityString(R.plurals.web_search_matches, matches, matches)
                count.visibility = View.VISIBLE
            }
            // Returning true only for the search action consumes just that action, so the
            // keyboard's other actions keep their default handling.
            actionId == EditorInfo.IME_ACTION_SEARCH
        }
    }

    companion object {
        const val URL_EXTRA = "webviewUrl"
        const val COMPASSE_ONLY_EXTRA = "compasseOnlyExtra"
        const val IS_LOGIN_EXTRA = "isLogin"

        /**
         * Of the three extras, onCreate in this class reads only URL_EXTRA.
         */
        @JvmStatic
        fun newIntent(context: Context, url: String?, compasseOnly: Boolean, isLogin: Boolean): Intent =
            Intent(context, WebviewActivity::class.java)
                .putExtra(URL_EXTRA, url)
                .putExtra(COMPASSE_ONLY_EXTRA, compasseOnly)
                .putExtra(IS_LOGIN_EXTRA, isLogin)
    }
}
