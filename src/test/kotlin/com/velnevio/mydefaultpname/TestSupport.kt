package com.velnevio.mydefaultpname

import android.content.Intent
import android.os.Looper
import androidx.work.WorkManager
import stub.StubServer
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * Starts the stub back end on a free port and points the app's base URL at it. Work an earlier test queued is
 * cancelled first: WorkManager outlives a test's application and would run it against that one.
 */
fun startStub(): StubServer {
    WorkManager.getInstance(RuntimeEnvironment.getApplication()).cancelAllWork().result.get()
    return StubServer.start(0).also { ApiServiceHolder.baseUrl = it.baseUrl() }
}

/** Runs the main looper until [done] holds (network replies arrive on other threads). */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}

/** What the stub answers at GET [path]. */
fun StubServer.get(path: String): String = URL(baseUrl() + path).readText()

/** Posts [form] url-encoded to [path] and gives the stub's answer. */
fun StubServer.post(path: String, vararg form: Pair<String, String>): String {
    val connection = URL(baseUrl() + path).openConnection() as HttpURLConnection
    connection.doOutput = true
    connection.outputStream.use { out ->
        out.write(form.joinToString("&") { (k, v) -> URLEncoder.encode(k, "UTF-8") + "=" + URLEncoder.encode(v, "UTF-8") }.toByteArray())
    }
    return connection.inputStream.bufferedReader().use { it.readText() }
}

/**
 * Launches the launcher activity against [stub] serving the container of [eventId]/[clientId]: the update
 * check ends in the download service, which is run here to fetch the container data. [shown] sees the
 * activity once set up, [serviceStarted] the service intent it started.
 */
fun launchContainer(
    stub: StubServer, eventId: String, clientId: String, appStoreUrl: String = "market://details",
    shown: (ContainerLoadActivity) -> Unit = {}, serviceStarted: (Intent) -> Unit = {}
): ContainerLoadActivity {
    val app = RuntimeEnvironment.getApplication()
    stub.put("app/update", "application/json", """{"version":1.0,"isCritical":false,"appStoreUrl":"$appStoreUrl"}""".toByteArray())
    stub.put("janus/container", "application/json", """{"eventId":"$eventId","clientId":"$clientId"}""".toByteArray())
    val activity = Robolectric.buildActivity(ContainerLoadActivity::class.java).setup().get()
    shown(activity)
    waitUntil { shadowOf(app).peekNextStartedService() != null }
    serviceStarted(shadowOf(app).nextStartedService)
    Robolectric.buildService(JanusDownloadService::class.java).create().get().download()
    waitUntil { true }
    return activity
}
