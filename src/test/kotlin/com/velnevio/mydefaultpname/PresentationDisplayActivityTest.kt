/*
 * Robolectric tests of the presentation screen, run against a stub HTTP server and the app's local
 * database. Before each test, event() loads the event, account and settings and grants storage
 * permissions. It also seeds the database with a full presentation P1 and a bare P2, and puts the
 * PDF, handout, slide zip and slide data on the stub. Each test opens the screen with open and
 * waits for background loading with waitUntil. It then checks views, started activities and
 * services, downloaded files and what the stub holds. After each test the stub stops and the
 * downloads folder is emptied, so one test's files cannot satisfy another test's checks.
 */
package com.velnevio.mydefaultpname

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.Uri
import android.os.Environment
import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import com.canhub.cropper.CropImage
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist.LeadListActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.feed.TearSheetFeedActivity
import com.velnevio.mydefaultpname.presentations.PresentationData
import com.velnevio.mydefaultpname.presentations.PresentationDisplayActivity
import com.velnevio.mydefaultpname.presentations.PresentationPlayerService
import com.velnevio.mydefaultpname.presentations.events.PresentationRefreshEvent
import com.velnevio.mydefaultpname.presenters.PresenterData
import com.velnevio.mydefaultpname.presenters.PresenterDisplayActivity
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.service.ManualSyncService
import com.velnevio.mydefaultpname.sessions.Session
import com.velnevio.mydefaultpname.settings.SettingsInfo
import com.velnevio.mydefaultpname.sponsors.SponsorData
import com.velnevio.mydefaultpname.sync.SyncData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class PresentationDisplayActivityTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own stub server, and
     * stop() shuts it down.
     */
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Used to seed rows before each test and to read back what the screen stored, such as the
     * bookmark flag and queued sync records.
     */
    private val db = AppDatabase.getInstance(app)
    /**
     * The public downloads folder, where the presentation PDF and the handouts are expected to
     * land.
     */
    private val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    /**
     * Labels 6, 18 and 46 supply the prefixes checked below: "Room: Hall A", "Session: 7 - Budget
     * Track" and "Sponsored by". Format "1" puts numbers before titles, so P1 shows as "101 -
     * Cloud Budgets" and its session as "7 - Budget Track".
     */
    private val config = ConfigInfo().apply {
        labels = mapOf(6 to "Room", 18 to "Session", 46 to "Sponsored by")
        presentationNumbers = true
        presNumberFormat = "1"
        sessionNumberFormat = "1"
        // Field names joined by @@@ pair by position with the presentation's customPresValues,
        // giving "Level: Beginner<br/>Format: Lecture".
        customPresFields = "Level@@@Format"
        presentationJson = """["1"]"""
        boostPresentationMenu = """["1"]"""
        // The presentation menu, notes and VIP extras are all tied to the moderator role. The
        // default account has no role, so it sees none of them, as the first test checks.
        eventJson.boostSettings.apply { boostPresentationRoles = "moderator"; boostNotesRoles = "moderator"; boostVipRoles = "moderator" }
        // The CE line is built as starting text, hours, then ending text: "Earn", "1.5" and "CE
        // hours" give "Earn 1.5 CE hours".
        eventJson.presentationSettings!!.apply { showCreditsOnProfile = "1"; ceCreditColor = "#006400"; ceStartingText = "Earn"; ceEndingText = "CE hours" }
    }

    @Before
    fun event() {
        // The event and the account must be in place before the screen opens. Bookmarks are sent
        // under this account's id A1.
        Conference.load(Conference("E1", "C1", config))
        EventScribeApplication.setCurrentAccount(AccountDetails().apply { accountID = "A1"; appEventID = "E1"; accountClientID = "C1" })
        // Default settings have isWifiOnly false, so downloads may use any connection.
        EventScribeApplication.setSettings(SettingsInfo())
        // Storage is granted so that the PDF and handout downloads can run;
        // pdfWaitsForWifiAndStoragePermission revokes it.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        // the full presentation: two presenters (one with a handout), a sponsor, a PDF, slides and audio
        db.dao<PresentationData, String>(PresentationData::class.java).apply {
            // P1 fills every part of the screen: track and label, session, room, times, CE hours,
            // custom values, a PDF, 12 slides and audio. slideAccess "1" lets the handouts open.
            create(PresentationData().apply {
                id = "P1"; appEventID = "E1"; harvesterID = "H1"; title = "Cloud Budgets"; number = "101"
                track = "Finance"; trackBgColor = "#123456"; blueText = "New"; sessionID = "S1"; sessionName = "Budget Track"
                notes = "Bring laptops"; abstractText = "Line one\nLine two"; room = "Hall A"; displayDate = "June 3"
                startTime = "9:00"; endTime = "10:00"; customPresValues = "Beginner@@@Lecture"; ceHours = "1.5"
                buttons = "3,1,0,0,0"; pdf = "1"; pdfAccess = "1"; slideAccess = "1"; slideCount = 12; freeSlideCount = 4; audio = "1"
                startUNIX = "1700000000"
            })
            // P2 has only a title, so every optional part of the screen must stay hidden for it.
            create(PresentationData().apply { id = "P2"; appEventID = "E1"; harvesterID = "H2"; title = "Open Forum" })
        }
        db.dao<PresenterData, Int>(PresenterData::class.java).apply {
            // Only the first presenter has a handout, a role and the VIP flag, and the second has
            // no organisation. Both hang off P1 through presentationID.
            create(presenter("A1", "11", "Ada Lovelace", "Analytical Society").apply {
                role = "Chair"; vip = "1"; handoutUrl = stub.baseUrl() + "files/handouts/ada.pdf"
            })
            create(presenter("A2", "12", "Alan Turing", null))
        }
        // The sponsor links to P1 through spPID, which matches P1's harvester id H1 and not its
        // id.
        db.dao<SponsorData, Int>(SponsorData::class.java).create(SponsorData().apply {
            appEventID = "E1"; spPID = "H1"; spLogo = stub.baseUrl() + "files/logo.png"; spURL = "https://sponsor.example/"
        })
        // Session S1 supplies the number 7; the name in the session line comes from the
        // presentation's sessionName.
        db.dao<Session, String>(Session::class.java).create(Session().apply { id = "S1"; number = "7" })
        // Files are served under the harvester id: H1.pdf for the PDF and H1_11.zip for the slides
        // of speaker 11.
        stub.put("files/presentations/H1.pdf", "application/pdf", "%PDF-1.4 presentation".toByteArray())
        stub.put("files/handouts/ada.pdf", "application/pdf", "%PDF-1.4 handout".toByteArray())
        stub.put("files/slides/H1_11.zip", "application/zip", "slides".toByteArray())
        // Sets H1's slide data on the stub with a raw PUT. Reading the input stream is what makes
        // HttpURLConnection send the request. speakerId 11 matches the first presenter's hid,
        // which names the zip H1_11.
        URL(stub.baseUrl() + "presentations/slides?harvesterID=H1").openConnection().apply {
            this as java.net.HttpURLConnection
            requestMethod = "PUT"; doOutput = true
            outputStream.use { it.write("""[{"speakerId":11,"handoutPdfFileName":"ada.pdf","slideCount":12,"handoutVersion":1}]""".toByteArray()) }
            inputStream.close()
        }
    }

    @After
    fun stop() {
        stub.stop()
        // Emptying downloads stops a PDF left by one test from passing another test's existence
        // check.
        downloads.listFiles()?.forEach { it.delete() }
    }

    /**
     * Every presenter made here belongs to P1 in event E1, so both appear as P1's rows.
     */
    private fun presenter(id: String, hid: String, name: String, org: String?) = PresenterData().apply {
        this.id = id; this.hid = hid; fulln = name; this.org = org; presentationID = "P1"; appEventID = "E1"
    }

    /** Opens the screen; slide data, then presenters, load in the background. */
    private fun open(id: String): ActivityController<PresentationDisplayActivity> =
        Robolectric.buildActivity(PresentationDisplayActivity::class.java,
            Intent(app, PresentationDisplayActivity::class.java).putExtra("presentationID", id)).setup()

    /**
     * The !! turns a missing view into a NullPointerException at the lookup, instead of a
     * confusing failure later in an assertion.
     */
    private fun <T : View> Activity.find(id: Int): T = findViewById<T>(id)!!
    private fun <T : View> View.find(id: Int): T = findViewById<T>(id)!!
    private fun Activity.text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Only VISIBLE counts as shown; both INVISIBLE and GONE count as hidden.
     */
    private fun Activity.shown(id: Int) = find<View>(id).visibility == View.VISIBLE
    private fun Activity.rows() = find<LinearLayout>(R.id.presenter_holder_ll)

    @Test
    fun opensWithAllThePresentationHolds() {
        // Set before open, so that the screen sees it while it builds.
        config.presAbstractBanner = true
        val controller = open("P1")
        val activity = controller.get()
        // The presenter rows arrive in the background; waiting for both keeps the later row checks
        // from racing the load.
        waitUntil { activity.rows().childCount == 2 }
        assertEquals("101 - Cloud Budgets", activity.text(R.id.title))
        assertEquals("June 3", activity.text(R.id.date))
        assertEquals("9:00 - 10:00", activity.text(R.id.time))
        assertEquals("Finance", activity.text(R.id.track_banner_tv))
        assertEquals("New", activity.text(R.id.blue_label_tv))
        assertFalse(activity.shown(R.id.red_label_tv))
        assertEquals("Session: 7 - Budget Track", activity.text(R.id.session_tv))
        assertEquals("Room: Hall A", activity.text(R.id.location))
        assertEquals("Earn 1.5 CE hours", activity.text(R.id.cmeCredit))
        assertFalse(activity.shown(R.id.boostPresentationNotes))
        // The newline in the abstract reaches the web view's HTML as <br/>.
        assertEquals("Line one<br/>Line two", shadowOf(activity.find<WebView>(R.id.about_presentation)).lastLoadDataWithBaseURL.data)
        assertEquals("Level: Beginner<br/>Format: Lecture", shadowOf(activity.find<WebView>(R.id.customPresFieldsWebView)).lastLoadDataWithBaseURL.data)
        assertTrue(activity.shown(R.id.sponsor_holder))
        assertEquals("Sponsored by", activity.text(R.id.sponsored_by))
        assertEquals(1, activity.find<LinearLayout>(R.id.sponsors).childCount)
        assertEquals("12 Slides", activity.text(R.id.slide_count))
        assertTrue(activity.shown(R.id.has_audio_text))
        val ada = activity.rows().getChildAt(0)
        assertEquals("Ada Lovelace", ada.find<TextView>(R.id.row_title_tv).text.toString())
        assertEquals("Analytical Society", ada.find<TextView>(R.id.row_subhead_tv).text.toString())
        assertEquals("Chair:", ada.find<TextView>(R.id.role_tv).text.toString())
        assertEquals(View.VISIBLE, ada.find<View>(R.id.presenter_handout_iv).visibility)
        // The presenter without a handout keeps the icon's space as INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, activity.rows().getChildAt(1).find<View>(R.id.presenter_handout_iv).visibility)
        // no presenter has a photo: the empty headshots leave the rows
        assertEquals(View.GONE, ada.find<View>(R.id.row_icon_iv).visibility)
        assertTrue(activity.shown(R.id.secondary_menu))
        assertFalse(activity.shown(R.id.tertiary_menu))
        // the PDF downloaded, the view reported, the slide sets fetched and the player started
        waitUntil { File(downloads, "H1.pdf").exists() }
        assertEquals("%PDF-1.4 presentation", File(downloads, "H1.pdf").readText())
        // stub.get gives what the stub recorded for the path, and it is searched as text for the
        // presentation id and the data type.
        waitUntil { stub.get("reporting/views").contains("\"dataId\":\"P1\"") }
        assertTrue(stub.get("reporting/views").contains("\"dataType\":\"PresentationViewsData\""))
        // the slide sets download on a return to the screen once the slide data is in the refreshed presentation
        repeat(2) { controller.pause().resume() }
        waitUntil { File(app.filesDir, "slides/H1_11.zip").exists() }
        // The stored presentation now carries the slide data from the stub, with speaker 11 first.
        assertEquals(11, db.dao<PresentationData, String>(PresentationData::class.java).queryForId("P1").slideSpeakerData[0].speakerId)
        // The oldest service start still queued must be the player, and its extras carry the
        // presentation and event ids.
        val player = shadowOf(app).nextStartedService
        assertEquals(PresentationPlayerService::class.java.name, player.component!!.className)
        assertEquals("P1", player.getStringExtra("presentationIdExtra"))
        assertEquals("E1", player.getStringExtra("eventIdExtra"))
        assertEquals("Presentations", activity.banners.single().screen)
    }

    @Test
    fun anEmptyPresentationHidesWhatItLacks() {
        val activity = open("P2").get()
        waitUntil { true }
        assertEquals("Open Forum", activity.text(R.id.title))
        for (id in listOf(R.id.sponsor_holder, R.id.tertiary_menu, R.id.secondary_menu, R.id.track_banner_tv, R.id.location,
                R.id.cmeCredit, R.id.about_presentation, R.id.customPresFieldsWebView, R.id.slide_count, R.id.img_slides,
                R.id.has_audio_text, R.id.session_tv)) {
            // The resource entry name is the failure message, so a failing assert names the view
            // that stayed visible.
            assertFalse(activity.resources.getResourceEntryName(id), activity.shown(id))
        }
        assertEquals(0, activity.rows().childCount)
        // Nothing is started for P2, so no started service is queued.
        assertEquals(null, shadowOf(app).nextStartedService)
    }

    @Test
    fun bookmarkToggleIsStoredAndSent() {
        val activity = open("P1").get()
        // The bookmark is the first item of the secondary menu, and each tap flips its label
        // between Bookmark and Bookmarked.
        val bookmark = activity.find<LinearLayout>(R.id.secondary_menu_icons).getChildAt(0) as TextView
        assertEquals("Bookmark", bookmark.text.toString())
        bookmark.performClick()
        assertEquals("Bookmarked", bookmark.text.toString())
        assertEquals("1", db.dao<PresentationData, String>(PresentationData::class.java).queryForId("P1").bookmarked)
        // sent as the posters' bookmark is, with the logged-in account: the server lists it for that account
        waitUntil { stub.get("app/bookmarks?eventID=E1&accountID=A1&dataType=PresentationData").contains("\"dataId\":\"P1\"") }
        assertTrue(stub.get("sync").contains("\"dataType\":\"PresentationData\""))
        // the same record waits for the manual sync, which sends it when the user asks
        assertEquals(1, db.dao<SyncData, Int>(SyncData::class.java).countOf())
        // The syncNotes item must start ManualSyncService. The sequence takes started services
        // until one matches and ends at null if none does.
        activity.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(R.id.syncNotes))
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.component!!.className == ManualSyncService::class.java.name })
        // Robolectric only records the start, so the service is run by hand with flags 0 and start
        // id 1. Its thread calls sendPending, which deletes each record the server accepts.
        Robolectric.buildService(ManualSyncService::class.java).create().startCommand(0, 1)
        // The queue reaching zero shows the queued record was accepted by the stub's sync
        // endpoint.
        waitUntil { db.dao<SyncData, Int>(SyncData::class.java).countOf() == 0L }
    }

    @Test
    fun boostRoleSeesNotesVipAndTheTertiaryMenu() {
        // The account is replaced by one with the moderator role and no account id, which unlocks
        // the boost extras.
        EventScribeApplication.setCurrentAccount(AccountDetails().apply { appEventID = "E1"; role = "moderator" })
        // The menu mixes two known codes, the unknown code "nope" and an entry object with its own
        // label and link.
        config.boostPresentationMenu = """["time","leads","nope",{"code":"webLink","label":"Session site","link":{"webLink":"https://example.org/s"}}]"""
        val activity = open("P1").get()
        waitUntil { activity.rows().childCount == 2 }
        assertEquals("Bring laptops", activity.text(R.id.boostPresentationNotes))
        assertTrue(activity.shown(R.id.tertiary_menu))
        // each code's item, an unknown code left out; an entry object brings its label and link
        val icons = activity.find<LinearLayout>(R.id.tertiary_menu_icons)
        // The three shown labels mean that "nope" produced no item.
        assertEquals(listOf("Time", "Leads", "Session site"), (0 until icons.childCount).map { (icons.getChildAt(it) as TextView).text.toString() })
        icons.getChildAt(1).performClick()
        // The Leads item opens the lead list.
        assertEquals(LeadListActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        icons.getChildAt(2).performClick()
        // The web link item opens its link as the intent's data.
        assertEquals("https://example.org/s", shadowOf(activity).nextStartedActivity.dataString)
        val name = activity.rows().getChildAt(0).find<TextView>(R.id.row_title_tv)
        // The VIP presenter's name is drawn in the vip colour.
        assertEquals(activity.resources.getColor(R.color.vip), name.currentTextColor)
    }

    @Test
    fun handoutOpensDownloadsOrRefuses() {
        val activity = open("P1").get()
        waitUntil { activity.rows().childCount == 2 }
        val handout = activity.rows().getChildAt(0).find<View>(R.id.presenter_handout_iv)
        // The first tap downloads the handout into downloads under its file name. Once the file
        // exists, the second tap opens it with ACTION_VIEW.
        handout.performClick()
        waitUntil { File(downloads, "ada.pdf").exists() }
        handout.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.fromFile(File(downloads, "ada.pdf")), opened.data)
        // without slide access the tap only tells the user
        db.dao<PresentationData, String>(PresentationData::class.java).apply { update(queryForId("P1").apply { slideAccess = "0" }) }
        val refused = open("P1").get()
        waitUntil { refused.rows().childCount == 2 }
        refused.rows().getChildAt(0).find<View>(R.id.presenter_handout_iv).performClick()
        assertEquals(app.getString(R.string.handout_access_level), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(refused).nextStartedActivity)
    }

    @Test
    fun pdfWaitsForWifiAndStoragePermission() {
        // Wi-fi only is switched on while the only network is a connected mobile one, so the PDF
        // must not download.
        EventScribeApplication.setSettings(SettingsInfo().apply { isWifiOnly = true })
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
            ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED))
        open("P1")
        // Wi-fi only is cleared, but write storage is denied, so the second opening must not
        // download the PDF either.
        EventScribeApplication.setSettings(SettingsInfo())
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        open("P1")
        // The check is for a file that must not appear, which no condition can wait for, so a
        // fixed sleep gives any stray download time to run first.
        Thread.sleep(300)
        waitUntil { true }
        assertFalse(File(downloads, "H1.pdf").exists())
    }

    @Test
    fun presenterPhotoShareAndCloseHandOn() {
        val controller = open("P1")
        val activity = controller.get()
        waitUntil { activity.rows().childCount == 2 }
        // Tapping the second presenter's row opens that presenter's screen with its id A2.
        activity.rows().getChildAt(1).performClick()
        val presenter = shadowOf(activity).nextStartedActivity
        assertEquals(PresenterDisplayActivity::class.java.name, presenter.component!!.className)
        assertEquals("A2", presenter.getStringExtra("presenterID"))
        // a cropped photo goes to the tear-sheet feed with the harvester id
        val result = CropImage.ActivityResult(Uri.EMPTY, Uri.parse("content://photos/1"), null, floatArrayOf(), Rect(), 0, Rect(), 1)
        // The result is delivered by hand with request code 7 and RESULT_OK.
        activity.onActivityResult(7, Activity.RESULT_OK, Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT, result))
        val feed = shadowOf(activity).nextStartedActivity
        assertEquals(TearSheetFeedActivity::class.java.name, feed.component!!.className)
        assertEquals("content://photos/1", feed.getStringExtra("PhotoUriExtra"))
        assertEquals("H1", feed.getStringExtra("presentationId"))
        // The default is true, so the assertion only passes when the screen sets the extra to
        // false.
        assertFalse(feed.getBooleanExtra("SHOULDLAUNCHCAMERAEXTRA", true))
        activity.onOptionsItemSelected(shadowOf(activity).optionsMenu.findItem(R.id.share))
        // The share action starts a chooser, which holds the actual share intent in EXTRA_INTENT.
        val share = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The share text lists the presenters' names joined by ", ".
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.contains("Ada Lovelace, Alan Turing"))
        // closing tells the lists to refresh
        val listener = Posted()
        // The listener is registered only around finish and teardown, so single() proves that
        // exactly one event is posted while closing.
        EventBus.getDefault().register(listener)
        activity.finish()
        controller.pause().stop().destroy()
        EventBus.getDefault().unregister(listener)
        assertTrue(listener.events.single() is PresentationRefreshEvent)
    }
}

/** Keeps what the screen posts on the EventBus. */
class Posted {
    /**
     * Each event received while registered, kept in arrival order.
     */
    val events = mutableListOf<Any>()

    @Subscribe
    fun refresh(event: PresentationRefreshEvent) {
        events.add(event)
    }
}
