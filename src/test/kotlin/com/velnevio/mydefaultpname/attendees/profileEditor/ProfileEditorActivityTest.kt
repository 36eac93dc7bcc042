/*
 * Walks the three-page profile wizard built from an event config that has ribbons, categories and
 * privacy pages. @Before loads that config as the current conference and sets account 7 as the
 * current account. Each step clicks a view and idles the main looper. The tests then read what
 * AccountStore saved and what the stub's "sync" endpoint received. They cover a full run that also
 * starts the launch screen and the attendee profile, ribbon spinners that keep their choices, a
 * privacy page that blocks Next, and recreation mid-wizard.
 */
package com.velnevio.mydefaultpname.attendees.profileEditor

import android.graphics.Color
import android.widget.CheckBox
import android.widget.Spinner
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.ContainerLoadActivity
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.account.AccountStore
import com.velnevio.mydefaultpname.appusers.ui.AppUserDetailsActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ProfileEditorActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val stub = startStub()
    /**
     * categoryIDs "5" makes Audit, category 5, already checked on the Interests page.
     */
    private val account = AccountDetails().apply { accountID = "7"; appEventID = "E1"; appClientID = "C1"; categoryIDs = "5" }

    @Before
    fun event() {
        // the event's config: three pages (ribbons, categories, privacy)
        val config = """{
          "ribbonData":{"funRibbons":[{"id":12,"name":"Speaker"},{"id":13,"name":"First timer"},{"id":14,"name":"Volunteer"}]},
          "categories":[{"id":3,"name":"Finance","flag":1},{"id":4,"name":"Staff","flag":0},{"id":5,"name":"Audit","flag":1}],
          "profileEditorData":{"sections":[
            {"title":"Ribbons","subpages":[{"type":"ribbon","key":"funRibbons","labelHtml":"Fun","dataLabel":"ribbon","repeatCount":2}]},
            {"title":"Interests","subpages":[{"type":"category","key":"categories","labelHtml":"Categories"}]},
            {"title":"Privacy","subpages":[{"type":"privacy","key":"shareInfoWithAttendees","labelHtml":"Share",
              "dataLabel":"Share my info with attendees","repeatCount":1,"options":[{"name":"Yes"},{"name":"No"}]}]}]}}"""
        Conference.load(Conference("E1", "C1", Gson().fromJson(config, ConfigInfo::class.java)))
        EventScribeApplication.setCurrentAccount(account)
    }

    @After
    fun stop() = stub.stop()

    private fun open() = Robolectric.buildActivity(ProfileEditorActivity::class.java).setup().get()

    /**
     * Idling after the click lets the page switch run before the test reads the new page.
     */
    private fun ProfileEditorActivity.next() {
        findViewById<TextView>(R.id.nextButton).performClick()
        ShadowLooper.idleMainLooper()
    }

    /**
     * Idling lets the spinner's selection listener run, so the choice is recorded before the next
     * step.
     */
    private fun ProfileEditorActivity.choose(spinner: Int, position: Int) {
        findViewById<Spinner>(spinner).setSelection(position)
        ShadowLooper.idleMainLooper()
    }

    private fun ProfileEditorActivity.title() = findViewById<TextView>(R.id.titleText).text.toString()

    @Test
    fun wizardWalksThreePagesAndSavesTheProfileToTheAccountAndServer() {
        val activity = open()
        assertEquals("Ribbons", activity.title())
        // Position 1 is the first ribbon (see the recreation test), so 2 picks First timer, saved
        // as ribbonIDs "13".
        activity.choose(R.id.sp, 2)
        activity.next()

        assertEquals("Interests", activity.title())
        // Staff has flag 0 and gets no box; only Finance and Audit are listed, in config order.
        val boxes = (0 until activity.findViewById<android.view.ViewGroup>(R.id.container).childCount)
            .map { activity.findViewById<android.view.ViewGroup>(R.id.container).getChildAt(it) }.filterIsInstance<CheckBox>()
        assertEquals(listOf("Finance" to false, "Audit" to true), boxes.map { it.text.toString() to it.isChecked })
        // Checking Finance (3) appends it after the account's 5, giving categoryIDs "5,3".
        boxes[0].performClick()
        activity.next()

        assertEquals("Privacy", activity.title())
        assertEquals(activity.getString(R.string.finish), activity.findViewById<TextView>(R.id.nextButton).text.toString())
        // Position 0 counts as unanswered (see the red-label test); position 1 saves the share
        // flag "1".
        activity.choose(R.id.single_select_spinner, 1)
        activity.next()

        // findAll can hold more than one record for account 7, so the last one is taken as the
        // saved profile.
        val saved = AccountStore(app).findAll().last { it.accountID == "7" }
        assertEquals(listOf("13", "5,3", "1", true), listOf(saved.ribbonIDs, saved.categoryIDs, saved.accountShareFlag, saved.isShareProfileEntered))
        // the saved event is reloaded (through the launch screen) and the attendee's profile opens
        val started = generateSequence { shadowOf(activity).nextStartedActivity }.toList()
        assertEquals(setOf(ContainerLoadActivity::class.java.name, AppUserDetailsActivity::class.java.name), started.map { it.component!!.className }.toSet())
        val opened = started.single { it.component!!.className == AppUserDetailsActivity::class.java.name }
        assertEquals("7", opened.getStringExtra("accountID"))
        assertTrue(activity.isFinishing)

        // The sync is sent off the main thread, so the test polls the stub until an AccountProfile
        // item has arrived.
        waitUntil { stub.get("sync").contains("AccountProfile") }
        val sent = JsonParser.parseString(stub.get("sync")).asJsonArray.map { it.asJsonObject }
            .single { it["dataType"].asString == "AccountProfile" }
        assertEquals("7", sent["dataId"].asString)
        // The comma in "5,3" is URL-encoded as %2C; trackIDs are empty and the company and
        // favourites flags are 0.
        assertEquals("accountID=7&ribbonIDs=13&categoryIDs=5%2C3&trackIDs=&shareCompaniesFlag=0&shareFlag=1&shareFavFlag=0", sent["postData"].asString)
    }

    @Test
    fun ribbonsKeepTheirPlacesAndBackSavesWhatTheAccountHad() {
        ProfileEditorActivity.shareFlag = "0" // a fresh process
        // The account has no ribbons but a share flag of "1", unlike the static flag reset above.
        account.apply { ribbonIDs = ""; accountShareFlag = "1" }
        val activity = open()
        // repeatCount 2 gives two ribbon rows, each holding a spinner with id sp.
        fun spinners() = (0 until activity.findViewById<android.view.ViewGroup>(R.id.container).childCount)
            .mapNotNull { activity.findViewById<android.view.ViewGroup>(R.id.container).getChildAt(it).findViewById<Spinner>(R.id.sp) }
        fun ribbons() = spinners().map { (it.selectedItem as com.velnevio.mydefaultpname.config.ribbons.ListItem).name }
        // The first spinner takes Speaker (position 1) and the second First timer (position 2).
        spinners()[0].setSelection(1)
        spinners()[1].setSelection(2)
        ShadowLooper.idleMainLooper()
        // a tap on the second lists the ribbons the first does not hold; it keeps its own
        spinners()[1].dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 0f, 0f, 0))
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Speaker", "First timer"), ribbons())
        activity.next()
        // Going back to the ribbons page rebuilds it with both earlier choices still in place.
        activity.findViewById<TextView>(R.id.backButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("Speaker", "First timer"), ribbons())

        // Leaving the wizard saves the chosen ribbons as "12,13", and the account's share flag "1"
        // rather than the static "0".
        activity.onBackPressed()
        val saved = AccountStore(app).findAll().last { it.accountID == "7" }
        assertEquals(listOf("12,13", "1"), listOf(saved.ribbonIDs, saved.accountShareFlag))
    }

    @Test
    fun unansweredPrivacyItemTurnsRedAndStopsNext() {
        val activity = open()
        // The ribbons and interests pages let Next through with nothing changed.
        activity.next()
        activity.next()
        activity.choose(R.id.single_select_spinner, 0)
        activity.next()

        // Next is refused: the wizard stays on Privacy and nothing is saved with the profile
        // marked as entered.
        assertEquals("Privacy", activity.title())
        assertEquals(Color.RED, activity.findViewById<TextView>(R.id.labels).currentTextColor)
        assertEquals("Please make selections for items highlighted in red.", ShadowToast.getTextOfLatestToast())
        assertTrue(AccountStore(app).findAll().none { it.accountID == "7" && it.isShareProfileEntered })
    }

    @Test
    fun pageAndSelectionsSurviveRecreation() {
        val controller = Robolectric.buildActivity(ProfileEditorActivity::class.java).setup()
        controller.get().choose(R.id.sp, 1)
        controller.get().next()
        // After recreation the wizard is still on the second page, and Back shows the ribbon
        // chosen before it.
        controller.recreate()
        val activity = controller.get()
        assertEquals("Interests", activity.title())
        activity.findViewById<TextView>(R.id.backButton).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals("Speaker", (activity.findViewById<Spinner>(R.id.sp).selectedItem as com.velnevio.mydefaultpname.config.ribbons.ListItem).name)
    }
}
