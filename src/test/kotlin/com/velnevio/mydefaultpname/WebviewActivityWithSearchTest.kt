/*
 * Serves a one-line page from the stub and opens it in the searchable web screen, then searches
 * it. The intent comes from WebviewActivity.newIntent and is retargeted with setClass, so the
 * search screen reads the same extras. The stub starts with each instance and stops after each
 * test.
 */
package com.velnevio.mydefaultpname

import android.view.View
import android.view.inputmethod.EditorInfo
import android.webkit.WebView
import android.widget.EditText
import android.widget.TextView
import com.velnevio.GFOA2018.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WebviewActivityWithSearchTest {
    private val stub = startStub()

    @After
    fun stop() = stub.stop()

    @Test
    fun findsAWordInThePage() {
        stub.put("engagement.html", "text/html", "<p>Leads scanned: 12. Leads rated: 4.</p>".toByteArray())
        val url = stub.baseUrl() + "engagement.html"
        val intent = WebviewActivity.newIntent(RuntimeEnvironment.getApplication(), url, true, false)
            .setClass(RuntimeEnvironment.getApplication(), WebviewActivityWithSearch::class.java)
        val activity = Robolectric.buildActivity(WebviewActivityWithSearch::class.java, intent).setup().get()
        val webView = activity.findViewById<WebView>(R.id.webView)
        // The page arrives on another thread and is then loaded with loadDataWithBaseURL, so the
        // test waits for that call.
        waitUntil { shadowOf(webView).lastLoadDataWithBaseURL != null }
        assertEquals(url, shadowOf(webView).lastLoadDataWithBaseURL.baseUrl)
        val box = activity.findViewById<EditText>(R.id.webSearch)
        assertEquals(View.VISIBLE, box.visibility)
        box.setText("Leads")
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // "Leads" occurs twice in the page text, giving "2 matches".
        assertEquals("2 matches", activity.findViewById<TextView>(R.id.webSearchCount).text.toString())
    }
}
