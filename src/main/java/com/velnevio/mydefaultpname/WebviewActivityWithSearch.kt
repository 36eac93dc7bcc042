/*
 * WebView activity whose initViews installs a SearchWebClient built from webView() and webUrl.
 */
package com.velnevio.mydefaultpname

import com.velnevio.mydefaultpname.web.search.SearchWebClient

class WebviewActivityWithSearch : WebviewActivity() {
    override fun initViews() {
        searchWebClient = SearchWebClient(webView(), webUrl)
    }
}
