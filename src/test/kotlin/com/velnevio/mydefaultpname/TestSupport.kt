package com.velnevio.mydefaultpname

import android.os.Looper
import stub.StubServer
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import org.robolectric.Shadows.shadowOf

/** Starts the stub back end on a free port and points the app's base URL at it. */
fun startStub(): StubServer = StubServer.start(0).also { ApiServiceHolder.baseUrl = it.baseUrl() }

/** Runs the main looper until [done] holds (network replies arrive on other threads). */
fun waitUntil(timeoutMs: Long = 5000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
}
