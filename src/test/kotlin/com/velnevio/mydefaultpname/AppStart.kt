package com.velnevio.mydefaultpname

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The app's start (README): Robolectric hosts the app against the stub server, launches the
 * launcher activity, plays the user's part (grants what is asked) and prints each screen it reaches.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        val stub = startStub()
        println("stub server on ${stub.baseUrl()}")
        stub.put("app/update", "application/json", """{"version":1.0,"isCritical":false,"appStoreUrl":"market://details?id=com.velnevio.GFOA2018"}""".toByteArray())
        stub.put("janus/container", "application/json", """{"eventId":"1001","clientId":"42"}""".toByteArray())
        val app = RuntimeEnvironment.getApplication()
        val launcher = Robolectric.buildActivity(ContainerLoadActivity::class.java).setup().get()
        show(launcher)
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        println("service started: ${shadowOf(app).nextStartedService.component?.shortClassName}")
        Robolectric.buildService(JanusDownloadService::class.java).create().get().download()
        waitUntil { true }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        shadowOf(launcher).lastRequestedPermission?.let {
            println("asks for: ${it.requestedPermissions.joinToString()} -> granted")
            launcher.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        generateSequence { shadowOf(launcher).nextStartedActivity }.forEach { println("opens: $it") }
        println("launcher finishing: ${launcher.isFinishing}")
        stub.stop()
    }

    private fun show(activity: Activity) {
        println("screen: ${activity.javaClass.simpleName}")
        fun walk(view: View, depth: Int) {
            if (view.visibility != View.VISIBLE) return
            val what = when (view) {
                is TextView -> "\"${view.text}\""
                is ImageView -> if (view.drawable != null) "image" else "empty image"
                else -> ""
            }
            if (what.isNotEmpty()) println("  ".repeat(depth) + "${view.javaClass.simpleName} $what")
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it), depth + 1) }
        }
        walk(activity.window.decorView, 1)
    }
}
