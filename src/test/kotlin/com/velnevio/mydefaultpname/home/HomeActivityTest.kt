/*
 * Drives an event launch against a stub server under Robolectric, then checks what each home tile
 * opens. The stub serves the event config. The launcher container's permission request is answered
 * as granted. The HomeActivity it starts is then built from the captured intent. Tile clicks are
 * checked by the activity or dialog they produce. The test then sets a current account and a
 * licence and builds a second home to reach the lead scanner. A stub is started for each test
 * instance and stopped after each test.
 */
package com.velnevio.mydefaultpname.home

import android.content.pm.PackageManager
import android.view.ViewGroup
import android.widget.Button
import android.widget.ScrollView
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.WebviewActivity
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.actions.ScreenActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadScannerActivity
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.launchContainer
import com.velnevio.mydefaultpname.leadretrieval.licensed
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    /**
     * Each test instance starts its own stub server; stop() shuts it down after the test.
     */
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication() as EventScribeApplication

    @After
    fun stop() = stub.stop()

    /**
     * Walks a fixed layout: the content root's first child must be a ScrollView whose first child
     * holds the tiles. Every child there is cast to Button, so any other view in that container
     * would throw ClassCastException.
     */
    private fun HomeActivity.buttons(): List<Button> =
        ((findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ScrollView).getChildAt(0) as ViewGroup)
            .let { list -> (0 until list.childCount).map { list.getChildAt(it) as Button } }

    @Test
    fun theLaunchOpensTheEventsHomeWithItsTilesAndLeadRetrieval() {
        // The config has two home widgets, one with action 57 and one with a webLink, plus an
        // empty leadRetrieval object. The Lead Retrieval tile expected third in the assertion
        // below follows from that object.
        stub.put("janus/apps/E1", "application/json", """{"eventID":"E1","clientID":"C1","config":{"homeScreenWidgets":[
            {"id":7,"title":"Exhibitors","action":57},{"id":8,"title":"Site","webLink":"https://example.org/"}],"leadRetrieval":{}}}""".toByteArray())
        val launcher = launchContainer(stub, "E1", "C1")
        val asked = shadowOf(launcher).lastRequestedPermission
        // Answers the launcher's last permission request with PERMISSION_GRANTED for every
        // permission it asked for, so the launch can go on and start activities.
        launcher.onRequestPermissionsResult(3, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        // generateSequence stops at the first null, so this drains every activity the launcher
        // started; single() then fails if HomeActivity was started zero times or more than once.
        val opened = generateSequence { shadowOf(launcher).nextStartedActivity }.toList()
        // Building HomeActivity from the launcher's own intent gives it that intent's extras;
        // setup() takes it through create, start and resume.
        val home = Robolectric.buildActivity(HomeActivity::class.java, opened.single { it.component?.className == HomeActivity::class.java.name }).setup().get()
        val buttons = home.buttons()
        assertEquals(listOf("Exhibitors", "Site", "Lead Retrieval"), buttons.map { it.text.toString() })

        // a tile the handler passes on opens the numbered screen of its action, and the click is recorded
        buttons[0].performClick()
        shadowOf(home).nextStartedActivity.run {
            assertEquals(ScreenActivity::class.java.name, component!!.className)
            assertEquals(57, getIntExtra("listType", 0))
        }
        // The view report is sent asynchronously, so this polls the stub's reporting/views body
        // until the clicked tile's id 7 appears as a string dataId.
        waitUntil { stub.get("reporting/views").contains("\"dataId\":\"7\"") }
        buttons[1].performClick()
        assertEquals(WebviewActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)

        // no licence on the device: the no-licence dialog, and no scanner
        buttons[2].performClick()
        // The no-licence dialog shows asynchronously, so this polls for it. The null check that
        // follows confirms that the scanner was not started.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertNull(shadowOf(home).nextStartedActivity)

        // the exhibitor's licence row: the scanner opens with its id
        EventScribeApplication.setCurrentAccount(AccountDetails().apply { accountID = "900"; appEventID = "E1" })
        licensed(app)
        val licensedHome = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        licensedHome.buttons()[2].performClick()
        // peekNextStartedActivity does not consume the intent, so nextStartedActivity below still
        // returns it.
        waitUntil { shadowOf(licensedHome).peekNextStartedActivity() != null }
        shadowOf(licensedHome).nextStartedActivity.run {
            assertEquals(LeadScannerActivity::class.java.name, component!!.className)
            assertEquals(33, getIntExtra("LICENSE_ID", 0))
        }
    }
}
