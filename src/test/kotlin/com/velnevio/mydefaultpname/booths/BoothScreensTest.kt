/*
 * Exercises the booth list and booth detail screens against booths saved in BoothStore for event
 * E1. The stub starts per instance and stops after each test. @Before loads a conference whose
 * ConfigInfo the tests may still change before a screen opens, and sets an account whose fields
 * end up in the queued impression. List tests poll laid-out rows, because filtering can finish
 * after the triggering call returns. Detail tests read the bound views, the single queued SyncData
 * and the intents started by clicks.
 */
package com.velnevio.mydefaultpname.booths

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.booths.notes.ExhibitorNotesData
import com.velnevio.mydefaultpname.booths.notes.ExhibitorNotesStore
import com.velnevio.mydefaultpname.booths.staff.BoothStaffActivity
import com.velnevio.mydefaultpname.booths.ui.BoothDetailActivity
import com.velnevio.mydefaultpname.booths.ui.BoothListActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.sync.SyncData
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BoothScreensTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Kept as a field so a test can change it, as exButtons is changed below, before opening a
     * booth.
     */
    private val config = ConfigInfo()

    @Before
    fun event() {
        Conference.load(Conference("E1", "C1", config))
        // These fields, with the booth's companyID, make the impression postData
        // "E1@@@C1@@@CO7@@@k@@@5": event, client, company, key, account.
        EventScribeApplication.setCurrentAccount(AccountDetails().apply {
            appEventID = "E1"; accountEventID = "E1"; accountClientID = "C1"; accountKey = "k"; accountID = "5"
        })
    }

    @After
    fun stop() = stub.stop()

    /**
     * Every booth gets companyID "CO" plus its id and is saved before any screen opens.
     */
    private fun booth(id: String, name: String, event: String = "E1", setup: BoothData.() -> Unit = {}) =
        BoothData().apply { boothID = id; appEventID = event; companyID = "CO$id"; companyName = name; setup() }
            .also { BoothStore(app).save(it) }

    /**
     * A RecyclerView creates no row views until it is measured and laid out, so this runs on every
     * read.
     */
    private fun rows(recycler: RecyclerView): List<String> {
        recycler.measure(1000, 2000)
        recycler.layout(0, 0, 1000, 2000)
        return (0 until recycler.childCount).map { (recycler.getChildAt(it) as TextView).text.toString() }
    }

    @Test
    fun boothListFiltersByTextAndBookmarksAndOpensTheBooth() {
        booth("1", "Gamma Labs")
        booth("2", "Acme") { bookmarked = true }
        booth("3", "Beta Corp")
        booth("4", "Other Event Co", event = "E2")
        val activity = Robolectric.buildActivity(BoothListActivity::class.java).setup().get()
        val recycler = activity.findViewById<RecyclerView>(R.id.recycler_list)
        val search = activity.findViewById<EditText>(R.id.search_box)
        // The booth of event E2 is left out, leaving three rows, listed by company name.
        waitUntil { rows(recycler).size == 3 }
        assertEquals(listOf("Acme", "Beta Corp", "Gamma Labs"), rows(recycler))

        // "ga" matches Gamma Labs despite the case difference and hides the others.
        search.setText("ga")
        waitUntil { rows(recycler) == listOf("Gamma Labs") }
        search.setText("")
        waitUntil { rows(recycler).size == 3 }

        // Only Acme was saved as bookmarked, so the filter leaves one row.
        activity.findViewById<View>(R.id.bookmark_filter).performClick()
        waitUntil { rows(recycler) == listOf("Acme") }

        recycler.getChildAt(0).performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(BoothDetailActivity::class.java.name, opened.component!!.className)
        // The booth id travels as a string extra under "boothIdExtra".
        assertEquals("2", opened.getStringExtra("boothIdExtra"))
    }

    @Test
    fun clearButtonEmptiesTheSearchBoxOnlyWhenItsIconIsTapped() {
        booth("1", "Acme")
        val activity = Robolectric.buildActivity(BoothListActivity::class.java).setup().get()
        val search = activity.findViewById<EditText>(R.id.search_box)
        search.setText("acme")
        // Laying the box out at 1000 px wide fixes where its right edge, and so the clear icon,
        // lies.
        search.measure(1000, 100)
        search.layout(0, 0, 1000, 100)
        // the box's holder sits 300 px from the screen's left edge: its touches carry that in their raw (screen) x
        fun tap(x: Float): Boolean {
            val time = SystemClock.uptimeMillis()
            // The raw x includes the 300 px offset while offsetLocation brings the view-local x
            // back to x.
            val event = MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x + 300, 50f, 0).apply { offsetLocation(-300f, 0f) }
            // waitUntil with a true condition just idles the main looper once, so the tap's
            // effects have run.
            return search.dispatchTouchEvent(event).also { waitUntil { true } }
        }
        // A tap at 900 px leaves the text and one at 995 px clears it, so only taps near the right
        // edge count.
        tap(900f)
        assertEquals("acme", search.text.toString())
        tap(995f)
        assertEquals("", search.text.toString())
    }

    private fun openBooth(id: String) =
        Robolectric.buildActivity(BoothDetailActivity::class.java, Intent(app, BoothDetailActivity::class.java).putExtra("boothIdExtra", id))
            .setup().get()

    @Test
    fun boothShowsItsDetailsQueuesAnImpressionAndOpensItsLinks() {
        val img = stub.baseUrl() + "img.png"
        booth("7", "Acme") {
            companyBoothNumber = "12"; companyAddress1 = "1 Main St"; companyCity = "Springfield"; companyState = "IL"
            companyZip = "62701"; companyCountry = "US"; companyEmail = "info@acme.test"; keywords = "Cloud, AI"
            companyFacebook = "https://facebook.example/acme"; boothFile = "https://files.example/acme.pdf"
            badgeJson = """{"badges":[{"imageUrl":"$img","title":"Sponsor","url":"https://sponsor.example"},{"imageUrl":"$img","title":"New Exhibitor"}]}"""
            staffJson = """[{"id":3,"name":"Ann Lee","title":"CEO","subtitle":"Sales"},{"id":4,"name":"Bo Ray","title":"CTO","subtitle":""}]"""
        }
        // Notes are stored before the screen opens, so they are shown at once.
        ExhibitorNotesStore(app).save(ExhibitorNotesData().apply { notesBoothID = "7"; notesCompanyID = "CO7"; notesEventID = "E1"; notesText = "Ask about pricing" })
        val activity = openBooth("7")
        fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

        assertEquals("Acme", text(R.id.company_name))
        assertEquals("Booth 12", text(R.id.booth_number))
        // Street, then "City, ST zip", then email; the US country is not printed.
        assertEquals("1 Main St\nSpringfield, IL 62701\ninfo@acme.test", text(R.id.company_contact_info))
        // The keywords "Cloud, AI" become one chip per entry, without the comma or space.
        assertEquals(listOf("Cloud", "AI"), activity.findViewById<ViewGroup>(R.id.category_flexlayout).let { f -> (0 until f.childCount).map { (f.getChildAt(it) as TextView).text.toString() } })
        assertEquals("Ask about pricing", text(R.id.ex_notes_tv))
        val staff = activity.findViewById<ViewGroup>(R.id.staffLayout)
        // Each staff row shows "name, title" with the subtitle beneath.
        assertEquals("Ann Lee, CEO", staff.getChildAt(0).findViewById<TextView>(R.id.list_content)!!.text.toString())
        assertEquals("Sales", staff.getChildAt(0).findViewById<TextView>(R.id.list_subhead)!!.text.toString())
        // Opening the booth queues exactly one sync item, the impression for booth 7.
        val queued = AppDatabase.getInstance(app).dao<SyncData, Int>(SyncData::class.java).queryForAll().single()
        assertEquals(listOf("ExhibitorImpressionsData", "7", "E1@@@C1@@@CO7@@@k@@@5"), listOf(queued.dataType, queued.dataId, queued.postData))

        val badges = activity.findViewById<ViewGroup>(R.id.badgeLayout)
        assertEquals(2, badges.childCount)
        // A badge with a url opens it; one without shows its title in a toast.
        badges.getChildAt(0).performClick()
        assertEquals("https://sponsor.example", shadowOf(app).nextStartedActivity.dataString)
        badges.getChildAt(1).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "New Exhibitor" }
        activity.findViewById<View>(R.id.brochureBtn).performClick()
        assertEquals("https://files.example/acme.pdf", shadowOf(app).nextStartedActivity.dataString)
        activity.findViewById<View>(R.id.facebook_link).performClick()
        assertEquals("https://facebook.example/acme", shadowOf(app).nextStartedActivity.dataString)
        staff.getChildAt(1).performClick()
        val staffIntent = shadowOf(app).nextStartedActivity
        assertEquals(BoothStaffActivity::class.java.name, staffIntent.component!!.className)
        // The staff id is passed as an Int extra, here 4 for the second row.
        assertEquals(4, staffIntent.getIntExtra("boothstaffid", 0))
    }

    @Test
    fun newBoothWithoutBadgesOrNotesHidesThemAndShowsNotesOnceSaved() {
        booth("8", "Plain Co")
        val activity = openBooth("8")
        // No badgeJson leaves the badge strip gone, and no notes leave the notes view at zero
        // height.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.badgeScrollView).visibility)
        val notes = activity.findViewById<TextView>(R.id.ex_notes_tv)
        assertEquals(0, notes.layoutParams.height)

        ExhibitorNotesStore(app).save(ExhibitorNotesData().apply { notesBoothID = "8"; notesCompanyID = "CO8"; notesEventID = "E1"; notesText = "Met at lunch" })
        // Notes saved after the screen opened still appear, and the view grows back to
        // WRAP_CONTENT.
        waitUntil { notes.text.toString() == "Met at lunch" }
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, notes.layoutParams.height)
    }

    @Test
    fun contactBrochureAndLinkRules() {
        // Set before openBooth, so this detail screen reads it.
        config.exButtons = "72"
        booth("9", "Maple Inc") {
            companyCountry = "Canada"; companyZip = "K1A"; companyTelephone = "555-0100"; boothFile = "https://files.example/m.pdf"
            companyLinkedIn = "https://linkedin.example/maple"
        }
        val activity = openBooth("9")
        // a zip alone is left out; a country other than the US is shown
        assertEquals("Canada\n555-0100\n", activity.findViewById<TextView>(R.id.company_contact_info).text.toString())
        // With these exButtons the brochure button stays gone even though boothFile is set.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.brochureBtn).visibility)
        val linkedIn = activity.findViewById<View>(R.id.linked_in_link)
        // LinkedIn, the only social link given, is aligned to the parent's right edge, and the
        // Twitter link is not shown.
        assertTrue((linkedIn.layoutParams as RelativeLayout.LayoutParams).rules[RelativeLayout.ALIGN_PARENT_RIGHT] != 0)
        assertFalse(activity.findViewById<View>(R.id.twitter_link).isShown)
        linkedIn.performClick()
        assertEquals("https://linkedin.example/maple", shadowOf(app).nextStartedActivity.dataString)
    }
}
