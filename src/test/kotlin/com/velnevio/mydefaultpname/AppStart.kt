/*
 * Runs the whole app start as one Robolectric test that prints instead of asserting. It serves an
 * event config from the stub server and launches the container activity. It then grants whatever
 * permission that activity asks for and lists every activity it opens. Last, it builds the home
 * screen and taps each home button in turn, printing the activity or dialog each tap brings. show
 * prints a screen's visible text and image views, indented by their depth in the view tree.
 */
package com.velnevio.mydefaultpname

import android.app.Activity
import android.content.pm.PackageManager
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.velnevio.mydefaultpname.home.HomeActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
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
        // The config holds two home tiles, one with action 57 and one with a web link, plus a lead
        // retrieval licence count of 2.
        stub.put("janus/apps/1001", "application/json", """{"eventID":"1001","clientID":"42","config":{"homeScreenWidgets":[
            {"id":1,"title":"Exhibitors","action":57},{"id":2,"title":"Event site","webLink":"https://example.org/"}],
            "leadRetrieval":{"licensing":{"licenseCount":2}}}}""".toByteArray())
        // The trailing lambda is handed each service intent started during the launch, and it only
        // prints the service's class name.
        val launcher = launchContainer(stub, "1001", "42", "market://details?id=com.velnevio.GFOA2018", shown = ::show) {
            println("service started: ${it.component?.shortClassName}")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        shadowOf(launcher).lastRequestedPermission?.let {
            println("asks for: ${it.requestedPermissions.joinToString()} -> granted")
            // Answers the last request with one PERMISSION_GRANTED per requested permission, so
            // the launcher carries on as if the user accepted all of them.
            launcher.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, IntArray(it.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        }
        // nextStartedActivity removes one intent per call and gives null when none are left, which
        // ends the sequence after every opened activity is printed.
        generateSequence { shadowOf(launcher).nextStartedActivity }.forEach { println("opens: $it") }
        println("launcher finishing: ${launcher.isFinishing}")
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        show(home)
        // The buttons are taken as the first child of the content view's first child. Each child
        // is cast to Button, so a different layout shape throws ClassCastException.
        val buttons = (home.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as ViewGroup
        (0 until buttons.childCount).map { buttons.getChildAt(it) as Button }.forEach { button ->
            button.performClick()
            // Waits until the tap either queues an activity or shows a dialog.
            // peekNextStartedActivity leaves the intent queued, so the line below can still take
            // it.
            waitUntil { shadowOf(home).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog()?.isShowing == true }
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            println("tap \"${button.text}\" -> " + (shadowOf(home).nextStartedActivity?.toString()
                ?: "dialog: " + (dialog?.findViewById<TextView>(android.R.id.message)?.text)))
            // Dismissing the dialog keeps the next tap from reporting it again, since only a
            // dialog that is still showing is reported.
            dialog?.dismiss()
        }
        stub.stop()
    }

    private fun show(activity: Activity) {
        println("screen: ${activity.javaClass.simpleName}")
        fun walk(view: View, depth: Int) {
            // An invisible or gone view is skipped together with its whole subtree.
            if (view.visibility != View.VISIBLE) return
            val what = when (view) {
                is TextView -> "\"${view.text}\""
                is ImageView -> if (view.drawable != null) "image" else "empty image"
                else -> ""
            }
            if (what.isNotEmpty()) println("  ".repeat(depth) + "${view.javaClass.simpleName} $what")
            if (view is ViewGroup) (0 until view.childCount).forEach { walk(view.getChildAt(it), depth + 1) }
        }
        // The walk starts at depth 1 from the window's decor view, so every view line is indented
        // under the screen line.
        walk(activity.window.decorView, 1)
    }
}
