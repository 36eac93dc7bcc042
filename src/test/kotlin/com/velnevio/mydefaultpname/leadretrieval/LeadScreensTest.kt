/*
 * Robolectric tests for the lead list, the lead profile and the leads menu item, run against a
 * stub server. `setUp` logs in an exhibitor account that carries one question and two action tags,
 * and loads a conference that sets the profile menu order and one ribbon. It then posts three
 * leads to the stub, each as a scan followed by its profile fields. Screens opened through `start`
 * are recorded and torn down after each test. The tests read back list rows, side-index letters,
 * category buttons, profile views and the leads the stub stores.
 */
package com.velnevio.mydefaultpname.leadretrieval

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.WebviewActivityWithSearch
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist.LeadListActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.LeadProfileActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.menu.items.LeadsMenuItem
import com.velnevio.mydefaultpname.menu.items.MenuBuilder
import com.velnevio.mydefaultpname.recycler.SectionHeaderDecoration
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.post
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import io.reactivex.rxjava3.plugins.RxJavaPlugins
import io.reactivex.rxjava3.schedulers.Schedulers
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
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LeadScreensTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication() as EventScribeApplication
    private val database = AppDatabase.getInstance(app)
    /**
     * Controllers of every screen a test opens, kept so `stop` can tear each one down.
     */
    private val started = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    /**
     * `setup` runs the activity through create, start, resume and visible before it is returned.
     */
    private fun <T : Activity> start(type: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(type, intent).setup().also { started.add(it) }.get()

    @Before
    fun setUp() {
        // Leads, attendees and the engagement link all use event E1 and client C1.
        AppUtils.saveLoginIds("E1", "C1")
        // Question 1 and tags 1 and 2 are what the profile screen resolves lead answers and tag
        // ids against. `key9` ends up inside the engagement link.
        EventScribeApplication.setCurrentAccount(Gson().fromJson(
            """{"accountID":"900","appEventID":"E1","accountKey":"key9","leadJsonObject":{"configInfo":{"leadConfigId":7},
               "availableQuestions":[{"id":1,"title":"Budget?","type":"multiChoice","answers":["Low","High"]}],
               "actionTags":[{"id":1,"name":"Call back"},{"id":2,"name":"Send brochure"}]}}""",
            AccountDetails::class.java))
        // `leadProfileMenu` is a JSON array held inside a string, and its order is the menu order
        // the profile test expects. Ribbon 7 matches attendee 101's `ribbonIDs`.
        Conference.load(Conference("E1", "C1", Gson().fromJson(
            """{"leadProfileMenu":"[\"leadNotes\",\"leadQuestions\",\"leadTags\",\"leadProfile\",\"leadEngagement\"]",
               "ribbonData":{"professionalRibbons":[{"id":7,"url":"http://ribbons/7.png"}]}}""", ConfigInfo::class.java)))
        // the leads the exhibitor scanned, as the server keeps them (Turing's title is empty)
        lead("101", "fn" to "Ada", "ln" to "Lovelace", "org" to "Acme", "pos" to "Engineer", "city" to "London",
            "state" to "NY", "stars" to "4", "notes" to "Met at booth", "cell" to "555-1234",
            "lin" to "https://www.linkedin.com/in/ada", "tags" to "2", "leadQuestions" to """[{"questionId":1,"answers":["High"]}]""")
        // Turing has an empty title and no city.
        lead("102", "fn" to "Alan", "ln" to "Turing", "org" to "Acme", "pos" to "", "state" to "MA", "stars" to "2")
        // Hopper is the only lead in Navy and the only one rated 5.
        lead("103", "fn" to "Grace", "ln" to "Hopper", "org" to "Navy", "pos" to "Admiral", "state" to "VA", "stars" to "5")
    }

    @After
    fun stop() {
        // screens subscribed to the default EventBus leave it
        started.forEach { it.pause().stop().destroy() }
        // Stopped after the screens are destroyed, so no screen is still using it.
        stub.stop()
    }

    private fun lead(accountId: String, vararg fields: Pair<String, String>) {
        // The scan response must contain a numeric `leadId`, or `!!` throws. The profile fields
        // are then posted under that id.
        val leadId = Regex("\"leadId\":\"(\\d+)\"").find(
            stub.post("leads/scan", "leadAccountId" to accountId, "eventId" to "E1", "leadDateScanned" to "2024-05-01", "licenseId" to "33"))!!.groupValues[1]
        stub.post("leads/profile", "leadId" to leadId, *fields)
    }

    /**
     * The pattern allows no braces between the match's ends, so it finds the brace-free object
     * that contains the account id.
     */
    private fun serverLead(accountId: String) = stub.get("leads/list?eventId=E1")
        .let { Regex("\\{[^}]*\"accountID\":\"$accountId\"[^}]*\\}").find(it)!!.value }

    private fun rows(list: RecyclerView): List<String> {
        // RecyclerView binds its child views only once it is measured and laid out. The titles
        // returned are those of the laid-out rows, not the adapter's full data.
        list.measure(1000, 2000)
        list.layout(0, 0, 1000, 2000)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.lead_list_item_title).text.toString() }
    }

    private fun letters(activity: Activity) = activity.findViewById<LinearLayout>(R.id.sideIndex)
        .let { index -> (0 until index.childCount).map { index.getChildAt(it) as TextView } }

    private fun openList(): Pair<LeadListActivity, RecyclerView> {
        val activity = start(LeadListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.lead_list)
        // The list loads asynchronously; all three leads must be bound before the index is
        // checked.
        waitUntil { list.adapter != null && rows(list).size == 3 }
        // the screen laid out, as on a device; each list update builds the side index again
        activity.window.decorView.run {
            measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
            layout(0, 0, 1000, 2000)
        }
        // An empty query leaves the rows as they are but triggers one more list update after the
        // window is laid out. The wait below expects three letters after it.
        activity.findViewById<EditText>(R.id.search_box).setText("")
        waitUntil { letters(activity).size == 3 }
        return activity to list
    }

    private fun tap(list: RecyclerView, title: String) {
        // Lays the list out first so the rows exist; `first` throws if no row has this title.
        rows(list)
        (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.lead_list_item_title).text == title }.performClick()
    }

    private fun categories(activity: Activity) = (activity.findViewById<LinearLayout>(R.id.holder).getChildAt(0) as RadioGroup)
        .let { group -> (0 until group.childCount).map { group.getChildAt(it) as RadioButton } }

    @Test
    fun leadListShowsTheLeadsByNameWithSectionsLettersAndCategories() {
        val (activity, list) = openList()
        // Sorted by last name and shown as "Last, First".
        assertEquals(listOf("Hopper, Grace", "Lovelace, Ada", "Turing, Alan"), rows(list))
        assertEquals(listOf("H", "L", "T"), letters(activity).map { it.text })
        val decoration = list.getItemDecorationAt(0) as SectionHeaderDecoration
        // Each letter's header sits at the position of its first lead, one lead per letter here.
        assertEquals(listOf("H" to 0, "L" to 1, "T" to 2), decoration.headers.map { it.header to it.position })
        val buttons = categories(activity)
        assertEquals(listOf("Name", "Org", "Title", "State", "Rating"), buttons.map { it.text })
        // The Name category is the one selected when the screen opens.
        assertEquals(listOf(true, false, false, false, false), buttons.map { it.isChecked })
    }

    @Test
    fun searchNarrowsTheList() {
        val (activity, list) = openList()
        val search = activity.findViewById<EditText>(R.id.search_box)
        // the background queries of "" and then "acme" finish in reverse order: the list ends on the latest text
        val queries = mutableListOf<Runnable>()
        // Each background task is inserted at the front of `queries`, so running the list in order
        // runs the "acme" query before the "" one.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.from { queries.add(0, it) } }
        try {
            search.setText("")
            search.setText("acme")
            queries.forEach { it.run() }
        } finally {
            // Restored in `finally` so later tests get the real io scheduler even if a step
            // throws.
            RxJavaPlugins.reset()
        }
        // Delivers the query results posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle()
        // Only Ada and Alan belong to Acme.
        assertEquals(listOf("Lovelace, Ada", "Turing, Alan"), rows(list))
        search.setText("")
        waitUntil { rows(list).size == 3 }
    }

    @Test
    fun categorySwitchDrillsIntoAGroupAndBackRestoresTheSearch() {
        val (activity, list) = openList()
        // The Org category lists each organisation once instead of each lead.
        categories(activity).first { it.text == "Org" }.performClick()
        waitUntil { rows(list) == listOf("Acme", "Navy") }

        val search = activity.findViewById<EditText>(R.id.search_box)
        search.setText("ac")
        waitUntil { rows(list) == listOf("Acme") }
        tap(list, "Acme")
        // Tapping a group shows its leads, clears the search box and narrows `allLeads` to that
        // group's two.
        waitUntil { rows(list) == listOf("Lovelace, Ada", "Turing, Alan") }
        assertEquals("", search.text.toString())
        assertEquals(2, activity.allLeads.size)

        // The first back press leaves the group without finishing the screen.
        activity.onBackPressed()
        // the query typed before the drill-down comes back, and the list with it
        assertEquals("ac", search.text.toString())
        waitUntil { rows(list) == listOf("Acme") }
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        // With no group left to leave, the second back press finishes the screen.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun sideIndexLetterScrollsToItsSection() {
        val (activity, list) = openList()
        val letter = letters(activity).first { it.text == "T" }
        val now = SystemClock.uptimeMillis()
        rows(list)
        // At 50 px tall the list cannot show all rows, so a jump to the last section has to
        // scroll.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 50)
        // Touching "T" should jump to Turing, the only T section, at position 2.
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        // The list is laid out again so its scroll position is applied before it is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 50)
        assertEquals(2, (list.layoutManager as androidx.recyclerview.widget.LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun leadOpensItsProfileAndTheReturnedLeadIsRefreshed() {
        val (activity, list) = openList()
        tap(list, "Turing, Alan")
        // The profile is started for a result, so the list can refresh the lead it returns.
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(LeadProfileActivity::class.java.name, started.intent.component!!.className)
        assertEquals("102", started.intent.getStringExtra("LeadAccountID"))

        // the profile changed the lead's rating on the device
        app.component.leadLocalDataSource().updateLeadRating("102", 5, true).blockingAwait()
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("LeadAccountID", "102"))
        waitUntil { activity.leads.first { it.accountID == "102" }.stars == "5" }
    }

    @Test
    fun leadsMenuItemOpensTheLeadList() {
        val host = start(Activity::class.java)
        // The click listener is built through MenuBuilder as a menu would build it, then clicked
        // with a throwaway view.
        MenuBuilder.Builder(host).build(LeadsMenuItem(), null, null).createClickListener().onClick(View(host))
        assertEquals(LeadListActivity::class.java.name, shadowOf(host).nextStartedActivity.component!!.className)
    }

    private fun openProfile(accountId: String): LeadProfileActivity {
        // Fetches the stub's leads through the repository before the screen opens. The test for
        // lead 999 opens a profile without doing this.
        app.component.leadRepository().fetchLeadList().blockingGet()
        val activity = start(LeadProfileActivity::class.java, Intent(app, LeadProfileActivity::class.java).putExtra("LeadAccountID", accountId))
        waitUntil { activity.findViewById<TextView>(R.id.lead_profile_lead_name).text.isNotEmpty() }
        return activity
    }

    /**
     * A hidden view reads as null, so asserting null checks that a line is not shown.
     */
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).let { if (it.visibility == View.VISIBLE) it.text.toString() else null }

    private fun menuItem(activity: Activity, title: String) = activity.findViewById<LinearLayout>(R.id.tertiary_menu_icons).let { icons ->
        (0 until icons.childCount).map { icons.getChildAt(it) as TextView }.first { it.text == title }
    }

    @Test
    fun profileShowsTheLeadsDetailsRibbonsTagsAndAnswers() {
        // Ribbon id 7 matches the conference's one ribbon, so one banner is expected.
        database.appUserDao().create(AppUser().apply { accountID = "101"; appEventID = "E1"; appClientID = "C1"; ribbonIDs = "7" })
        val activity = openProfile("101")
        assertEquals("Ada Lovelace", text(activity, R.id.lead_profile_lead_name))
        assertEquals("Engineer", text(activity, R.id.lead_profile_lead_designation))
        assertEquals("Acme", text(activity, R.id.lead_profile_lead_work))
        // City and state are joined with a comma.
        assertEquals("London, NY", text(activity, R.id.lead_profile_lead_place))
        assertEquals("Cell: 555-1234", text(activity, R.id.lead_profile_cell_phone))
        // No office phone was posted, so that line is hidden.
        assertEquals(null, text(activity, R.id.lead_profile_office_phone))
        assertEquals("Met at booth", text(activity, R.id.lead_profile_lead_notes_detail))
        assertEquals(4f, activity.findViewById<RatingBar>(R.id.lead_profile_lead_rating).rating)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.lead_profile_lead_linkedin).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.lead_profile_lead_twitter).visibility)
        assertEquals(1, activity.findViewById<LinearLayout>(R.id.lead_profile_lead_banners).childCount)
        val tags = activity.findViewById<RecyclerView>(R.id.llActions)
        // Lead 101 has only tag 2, so only "Send brochure" shows.
        assertEquals(listOf("Send brochure"), (0 until tags.adapter!!.itemCount).map {
            (tags.adapter as com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.actions.LeadActionsAdapter).tags[it].name })
        val questions = activity.findViewById<LinearLayout>(R.id.llQuestions)
        // A header, then each question's title followed by the lead's answer.
        assertEquals(listOf("Questions", "Budget?", "High"), (0 until questions.childCount).map { (questions.getChildAt(it) as TextView).text.toString() })
        assertEquals(listOf("Lead Notes", "Lead Questions", "Lead Tags", "Lead Profile", "Lead Engagement"),
            activity.findViewById<LinearLayout>(R.id.tertiary_menu_icons).let { icons -> (0 until icons.childCount).map { (icons.getChildAt(it) as TextView).text } })

        // a lead with an empty title shows no title line, and one whose attendee has no ribbons no ribbon line
        database.appUserDao().create(AppUser().apply { accountID = "102"; appEventID = "E1"; appClientID = "C1"; ribbonIDs = "" })
        val turing = openProfile("102")
        assertEquals(null, text(turing, R.id.lead_profile_lead_designation))
        assertEquals(View.GONE, turing.findViewById<View>(R.id.lead_profile_lead_banners).visibility)
    }

    @Test
    fun ratingReachesTheServerAndStaysOnTheBar() {
        val activity = openProfile("101")
        val bar = activity.findViewById<RatingBar>(R.id.lead_profile_lead_rating)
        val now = SystemClock.uptimeMillis()
        // Uses the bar's own touch listener, as a finger would.
        val touch = shadowOf(bar).onTouchListener
        touch.onTouch(bar, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        // The new rating reaches the server while the finger is still down.
        bar.rating = 2f
        waitUntil { serverLead("101").contains("\"stars\":\"2\"") }
        touch.onTouch(bar, MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        // After the touch ends and 50 ms pass, the bar must still show the rating just set.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        assertEquals(2f, bar.rating)
    }

    @Test
    fun notesAreSavedFromTheNotesMenuItem() {
        val activity = openProfile("101")
        menuItem(activity, "Lead Notes").performClick()
        val dialog = ShadowDialog.getLatestDialog()
        val edit = dialog.findViewById<EditText>(R.id.dialog_notes_edit_text)
        // The dialog opens pre-filled with the current notes.
        assertEquals("Met at booth", edit.text.toString())
        edit.setText("Wants a demo")
        dialog.findViewById<View>(R.id.dialog_notes_save).performClick()
        // The saved text shows on the profile, and the stub holds it too.
        waitUntil { text(activity, R.id.lead_profile_lead_notes_detail) == "Wants a demo" }
        assertTrue(serverLead("101").contains("\"notes\":\"Wants a demo\""))
    }

    @Test
    fun menuItemsOpenTheirScreensAndAReturnReloadsTheLead() {
        val activity = openProfile("101")
        val screens = listOf("Lead Questions" to "leadquestions.LeadQuestionsActivity", "Lead Tags" to "leadprofile.actions.LeadActionsActivity",
            "Lead Profile" to "leadedit.LeadEditActivity")
        lateinit var started: org.robolectric.shadows.ShadowActivity.IntentForResult
        // Each of these three items starts its screen for a result, with the lead's account id.
        // `started` ends as the edit screen's intent.
        for ((title, screen) in screens) {
            menuItem(activity, title).performClick()
            started = shadowOf(activity).nextStartedActivityForResult
            assertEquals("com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.$screen", started.intent.component!!.className)
            assertEquals("101", started.intent.getStringExtra("LeadAccountID"))
        }
        // the edit screen saved a new title and says so
        database.dao<LeadEntity, String>(LeadEntity::class.java).let { dao ->
            dao.update(dao.queryForId("101").apply { pos = "Countess" })
        }
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, Intent().putExtra("LeadAccountID", "101"))
        // The returned result makes the profile reload the lead and show the new title.
        waitUntil { text(activity, R.id.lead_profile_lead_designation) == "Countess" }

        menuItem(activity, "Lead Engagement").performClick()
        val web = shadowOf(activity).nextStartedActivity
        assertEquals(WebviewActivityWithSearch::class.java.name, web.component!!.className)
        // The link carries its parameters as Base64 text after `lfp=`.
        val lfp = web.getStringExtra("webviewUrl")!!.substringAfter("Engagement.asp?lfp=")
        assertTrue(web.getStringExtra("webviewUrl")!!.startsWith(stub.baseUrl()))
        // It decodes to pipe-joined values that include event E1, client C1 and account key key9.
        assertEquals("1|E1|C1|key9", String(android.util.Base64.decode(lfp, android.util.Base64.DEFAULT)))
        // The value sits inside a URL, so it must contain no newline.
        assertFalse(lfp.contains("\n"))

        activity.onBackPressed()
        // Going back hands the lead's account id to the caller with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("101", shadowOf(activity).resultIntent.getStringExtra("LeadAccountID"))
    }

    @Test
    fun engagementOfALeadThatDidNotLoadSaysWhy() {
        // No lead 999 exists, so the screen shows a dialog.
        val activity = start(LeadProfileActivity::class.java, Intent(app, LeadProfileActivity::class.java).putExtra("LeadAccountID", "999"))
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        // With no lead loaded, the Engagement item shows an error message instead of opening the
        // web view.
        menuItem(activity, "Lead Engagement").performClick()
        assertEquals(app.getString(R.string.lead_engagement_error_string),
            ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
    }
}
