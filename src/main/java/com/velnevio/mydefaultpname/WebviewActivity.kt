package com.velnevio.mydefaultpname

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.webkit.WebView
import com.velnevio.mydefaultpname.base.BaseActivity

/** Shows the web page of extra `webviewUrl` inside the app. */
open class WebviewActivity : BaseActivity() {
    private lateinit var webView: WebView
    var webUrl: String? = null

    fun webView(): WebView = webView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        webUrl = intent.getStringExtra("webviewUrl")
        webView = WebView(this)
        setContentView(webView)
        initViews()
        webUrl?.let { webView.loadUrl(it) }
    }

    companion object {
        /** Opens [url]; [compasseOnly] and [isLogin] go to the page as the extras of those names. */
        @JvmStatic
        fun newIntent(context: Context, url: String, compasseOnly: Boolean, isLogin: Boolean): Intent =
            Intent(context, WebviewActivity::class.java).putExtra("webviewUrl", url)
                .putExtra("compasseOnlyExtra", compasseOnly).putExtra("isLogin", isLogin)
    }
}
