/*
 * Robolectric tests drive the lead settings screen and the user list screen against a local stub
 * server. Each test builds its activity, waits with waitUntil for background work to land in the
 * views, and then checks view state. On the settings screen these are the expected colours, a
 * licence request the server refuses, and a scan mode that a newly built settings screen reads
 * back. On the user list they are the order and fields of one page of rows, and an error dialog
 * for a page that is not a number. leadEvent runs on the application before each test, and the
 * stub is stopped after it.
 */
package com.velnevio.mydefaultpname.leadretrieval

import android.graphics.Color
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings.LeadSettingsActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.userlist.UserListActivity
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LeadSettingsAndUserListTest {
    /**
     * JUnit creates a new instance for each test method, so each test gets its own stub, which
     * stop() shuts down.
     */
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication() as EventScribeApplication

    @Before
    fun setUp() {
        leadEvent(app)
    }

    @After
    fun stop() = stub.stop()

    /**
     * Builds and starts the settings activity, then blocks until the progress bar is no longer
     * visible and the no-licence radio is checked. That marks the end of the first load, so
     * callers can read the radios without racing it.
     */
    private fun settings() = Robolectric.buildActivity(LeadSettingsActivity::class.java).setup().get()
        .also { waitUntil { it.progressbar.visibility != View.VISIBLE && it.leadGetLicenseNoLicenseRadio.isChecked } }

    @Test
    fun settingsKeepNoLicenseAndSaveTheScanMode() {
        val screen = settings()
        // the switch and the checked radio take the event's colours
        val switch = (screen.leadGetLicenseFrameLayout.background as StateListDrawable).constantState as DrawableContainer.DrawableContainerState
        assertEquals(Color.parseColor("#336699"), (switch.children[0] as GradientDrawable).color!!.defaultColor)
        assertEquals(Color.parseColor("#336699"), screen.leadGetLicenseNoLicenseRadio.currentTextColor)
        assertTrue(screen.leadScanModeScanToProfileRadio.isChecked)

        // the server refuses a license: its message, and "no licence" stays
        screen.leadGetLicenseLicenseRadio.performClick()
        // The toast alone or the hidden progress bar alone could mark only part of the licence
        // request, so both are awaited before the screen is read.
        waitUntil { ShadowToast.getTextOfLatestToast() != null && screen.progressbar.visibility != View.VISIBLE }
        // The toast text doubles as the assertion message, so a failure shows what the server
        // answered.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("license"))
        waitUntil { screen.leadGetLicenseNoLicenseRadio.isChecked }

        screen.leadScanModeContinuousScanRadio.performClick()
        waitUntil { screen.leadScanModeContinuousScanRadio.isChecked && !screen.leadScanModeScanToProfileRadio.isChecked }
        // A second, separately built activity must show continuous scan checked, which shows the
        // choice outlived the first screen instance.
        val reopened = settings()
        waitUntil { reopened.leadScanModeContinuousScanRadio.isChecked }
        assertFalse(reopened.leadScanModeScanToProfileRadio.isChecked)
    }

    @Test
    fun userListShowsThePageOfTheEventsAttendeesTypedSpecialCharacterNamesFirst() {
        // Two accounts are stored before the screen opens: "100" of event E99 and "104" of E1,
        // whose last name holds an apostrophe. The expected page has four rows and leaves out
        // "100".
        val users = AppDatabase.getInstance(app).appUserDao()
        users.create(AppUser().apply { accountID = "100"; appEventID = "E99"; firstName = "Eve" })
        users.create(AppUser().apply { accountID = "104"; appEventID = "E1"; firstName = "Dara"; lastName = "O'Brien" })
        val screen = Robolectric.buildActivity(UserListActivity::class.java).setup().get()
        screen.edtPage.setText("1")
        // The count of four is awaited before layout, because the page fills in after the text
        // change.
        waitUntil { screen.recyclerView.adapter!!.itemCount == 4 }
        // Robolectric does not lay views out by itself; measuring and laying out at 480x800
        // creates the child rows that getChildAt reads.
        screen.recyclerView.measure(0, 0)
        screen.recyclerView.layout(0, 0, 480, 800)
        // "104", the account with the special-character name, is expected first, ahead of "101" to
        // "103".
        assertEquals(listOf("104", "101", "102", "103"), (0 until 4).map {
            screen.recyclerView.getChildAt(it).findViewById<TextView>(com.velnevio.GFOA2018.R.id.tvId).text.toString() })
        val row = screen.recyclerView.getChildAt(1)
        assertEquals(listOf("101", "ada@acme.org", "Ada", "Lovelace"), listOf(com.velnevio.GFOA2018.R.id.tvId,
            com.velnevio.GFOA2018.R.id.tvEmail, com.velnevio.GFOA2018.R.id.tvFirstName, com.velnevio.GFOA2018.R.id.tvLastName)
            .map { row.findViewById<TextView>(it).text.toString() })
        // The progress bar must be GONE once the page is shown.
        assertEquals(View.GONE, screen.progressBar.visibility)

        // a page that is not a number is an error
        screen.edtPage.setText("x")
        // Only the appearance of an AlertDialog is checked, not its text.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
    }
}
