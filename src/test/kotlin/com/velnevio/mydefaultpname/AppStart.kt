package com.velnevio.mydefaultpname

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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
        val launcher = launchContainer(stub, "1001", "42", "market://details?id=com.velnevio.GFOA2018", shown = ::show) {
            println("service started: ${it.component?.shortClassName}")
        }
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
