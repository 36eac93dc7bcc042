/*
 * Robolectric tests for the lead scanner screen and for the controller that opens it only when a
 * licence is stored, all run against a stub server that `startStub` starts. The top-level helpers
 * build the shared state these tests read: login ids, a device id, the exhibitor account, attendee
 * rows, the app config and the loaded conference. Each test feeds badge text to `handleResult` as
 * if the camera had read it. It then checks the dialogs, toasts and started activities that
 * follow, or the leads the stub server recorded.
 */
package com.velnevio.mydefaultpname.leadretrieval

import android.content.DialogInterface
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.Gson
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadRetrievalLicenseEntity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadlist.LeadListActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadprofile.LeadProfileActivity
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadCheckInDialog
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadRetrievalController
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.leadscanner.LeadScannerActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.qrcodes.HostActivity
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import me.dm7.barcodescanner.zxing.ZXingScannerView
import org.joda.time.DateTimeUtils
import org.joda.time.LocalDateTime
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
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Lead-scanner set-up shared by the lead screens' tests: a logged-in exhibitor of event E1 and its attendees. */
fun leadEvent(app: EventScribeApplication, config: String = ""): ConfigInfo {
    // The stored attendees and the saved AppInfo use the same E1/C1 pair, so every lookup in these
    // tests runs inside this one event.
    AppUtils.saveLoginIds("E1", "C1")
    // The device gets a fixed Android id, so anything keyed on it is the same in every run.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
    // `secondaryMenu` is JSON held inside a JSON string, hence the escaped quotes. Its first
    // button has only a label, and its second also has the code "leads", which the first test
    // expects to open the lead list.
    EventScribeApplication.setCurrentAccount(Gson().fromJson(
        """{"accountID":"900","appEventID":"E1","firstName":"Sam","lastName":"Seller","position":"Rep",
           "leadJsonObject":{"configInfo":{"leadConfigId":7,"leadConfigVersion":2},"exhibitor":{"id":5,"eventId":11,"name":"Acme Booth"},
           "secondaryMenu":"{\"hsMenuBtns\":[{\"accessibilityLabel\":\"instructions\"},{\"code\":\"leads\",\"accessibilityLabel\":\"My leads\"}]}"}}""",
        AccountDetails::class.java))
    // Rows hold six fields, mapped by this fill, and each organization is derived from the account
    // id. For example, row "101 Ada ..." gives "Org101", member M1 and registration R1.
    attendees(app, "101 Ada Lovelace ada@acme.org M1 R1", "102 Alan Turing alan@acme.org M2 R2", "103 Grace Hopper grace@navy.mil M3 R3") { f ->
        accountID = f[0]; firstName = f[1]; lastName = f[2]
        email = f[3]; memberID = f[4]; regID = f[5]; organization = "Org${f[0]}"
    }
    // `$config` is spliced into the `leadRetrieval` object right after `licensing`, so a non-empty
    // argument must start with a comma to keep the JSON valid. With format
    // "@AccountID@|@Email@|@RegID@|@MemberID@", delimiter "|" and lookup field AccountID, a badge
    // "101|x|x|x" is looked up by its first field, 101.
    val json = """{"navBgColor":"#336699","navFgColor":"#FFFFEE",
        "leadRetrieval":{"labels":{"instructions":"Point at a badge"},"licensing":{"licenseCount":2}$config},
        "eventJson":{"badgeSettings":{"eventSearchBarcodeFormat":"@AccountID@|@Email@|@RegID@|@MemberID@",
          "eventSearchBarcodeDelimiter":"|","eventSearchLookupField":"AccountID"}}}"""
    // The raw config text is kept with an app entry for E1/C1 that is marked logged in.
    AppsNavigator(app).save(AppInfo().apply { eventID = "E1"; clientID = "C1"; loggedIn = true; this.config = json })
    // The returned ConfigInfo is the same instance handed to Conference. The tests change its
    // badge settings between scans and expect the scanner to read the new values.
    return Gson().fromJson(json, ConfigInfo::class.java).also { Conference.load(Conference("E1", "C1", it)) }
}

/**
 * Stores attendees of event E1 (client C1), one per row of space-separated fields; [fill] sets an attendee from
 * its row's fields, by default "accountID firstName lastName organization".
 */
fun attendees(app: EventScribeApplication, vararg rows: String,
              fill: AppUser.(fields: List<String>) -> Unit = { (id, first, last, org) ->
                  accountID = id; firstName = first; lastName = last; organization = org
              }) {
    // Each row is split on single spaces, so a field cannot contain a space. The default fill
    // destructures four fields: fewer throws, and extra fields are ignored.
    val database = AppDatabase.getInstance(app)
    rows.forEach { row ->
        database.appUserDao().create(AppUser().apply { appEventID = "E1"; appClientID = "C1"; fill(row.split(" ")) })
    }
}

/** Stores the exhibitor's lead-retrieval licence (id 33) for event E1 on the device. */
fun licensed(app: EventScribeApplication) = app.component.leadLocalDataSource().saveLicense(LeadRetrievalLicenseEntity().apply {
    // Licence id "33" matches the LICENSE_ID extra 33 the scanner screen is built with.
    // `blockingAwait` returns only once the save has completed.
    accountId = "900"; eventId = "E1"; clientId = "C1"; licenseId = "33"
}).blockingAwait()

/**
 * Each test gets a fresh stub server and the event set up by `leadEvent`, with a noLicense dialog
 * configured for the controller test.
 */
@RunWith(RobolectricTestRunner::class)
class LeadScannerActivityTest {
    // A new instance is created for each test, so each test starts its own stub, and `stop` shuts
    // it down.
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication() as EventScribeApplication
    private lateinit var config: ConfigInfo
    // Read through `config` each time, so edits made in a test reach the settings the loaded
    // conference holds.
    private val badge get() = config.eventJson.badgeSettings

    @Before
    fun setUp() {
        // The title is a single space, a blank the controller test expects to fall back to the
        // app's own title.
        config = leadEvent(app, ""","noLicense":{"title":" ","text":"Ask at the lead desk","buttonText":"Register"}""")
    }

    @After
    fun stop() {
        // The first test fixes the Joda clock; resetting it here keeps later tests on real time.
        DateTimeUtils.setCurrentMillisSystem()
        stub.stop()
    }

    // `commit` writes synchronously, so the preference is in place before the screen is built.
    private fun continuous(on: Boolean) = app.getSharedPreferences("leads", 0).edit().putBoolean("continuousScan", on).commit()

    /** The scanner opened behind the licence check, with the licence id the controller gives it. */
    private fun scanner() = screen().get()

    // `setup` takes the activity through create, start and resume. The wait ends once the title
    // shows, which means the account data has been bound.
    private fun screen() = Robolectric.buildActivity(LeadScannerActivity::class.java,
        Intent(app, LeadScannerActivity::class.java).putExtra("LICENSE_ID", 33)).setup()
        .also { screen -> waitUntil { screen.get().tvTitle.text.isNotEmpty() } }

    // The result carries no raw bytes or points, only the text and a QR format, as the camera
    // callback would deliver them.
    private fun LeadScannerActivity.scan(text: String) = handleResult(Result(text, null, null, BarcodeFormat.QR_CODE))

    // Raw JSON text of the leads the stub holds for E1, searched by the tests as a string.
    private fun serverLeads() = stub.get("leads/list?eventId=E1")

    /** In scan-to-profile mode, the account id the scanned badge opened (null when none). */
    private fun LeadScannerActivity.profileOf(text: String): String? {
        scan(text)
        // Waits for either outcome: a started profile, or a toast refusing the badge.
        waitUntil { shadowOf(this).peekNextStartedActivity() != null || ShadowToast.getTextOfLatestToast() != null }
        // `nextStartedActivity` consumes the intent, so the next call sees only activities started
        // after it.
        return shadowOf(this).nextStartedActivity?.getStringExtra("LeadAccountID")
    }

    @Test
    fun continuousScanSubmitsKnownBadgesAndRefusesUnknownOnes() {
        // Switched on before the screen is built, so scans submit leads instead of opening
        // profiles.
        continuous(true)
        val scanner = scanner()
        assertEquals("Acme Booth", scanner.tvTitle.text)
        assertEquals("Sam Seller", scanner.tvName.text)
        assertEquals("instructions", (scanner.secondaryMenuIconLayout.getChildAt(0) as TextView).text)
        // a button with a code is its item, under its label
        (scanner.secondaryMenuIconLayout.getChildAt(1) as TextView).apply { assertEquals("My leads", text); performClick() }
        // Clicking the coded "leads" button started the lead list screen.
        assertEquals(LeadListActivity::class.java.name, shadowOf(scanner).nextStartedActivity.component!!.className)

        // scanned at 3:30 pm, sent as 15:30
        DateTimeUtils.setCurrentMillisFixed(LocalDateTime(2024, 5, 1, 15, 30).toDateTime().millis)
        // Lookup is by AccountID, so 101 resolves to Ada Lovelace.
        scanner.scan("101|x|x|x")
        waitUntil { ShadowDialog.getLatestDialog() is LeadCheckInDialog }
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("Ada Lovelace", dialog.findViewById<TextView>(R.id.check_in_name).text)
        // Two seconds of main-looper time are enough for the check-in dialog to close itself.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertFalse(dialog.isShowing)

        badge.eventSearchLookupField = "Email"
        scanner.scan("x|grace@navy.mil|x|x")
        waitUntil { (ShadowDialog.getLatestDialog() as? LeadCheckInDialog)?.isShowing == true }
        // No attendee has this email, so no dialog appears, only the invalid-code toast.
        scanner.scan("x|nobody@nowhere.org|x|x")
        assertEquals(app.getString(R.string.lr_invalid_qr_code_error), ShadowToast.getTextOfLatestToast())

        val leads = serverLeads()
        assertTrue(leads, leads.contains("\"accountID\":\"101\"") && leads.contains("\"accountID\":\"103\""))
        // Exactly two "accountID" keys means the refused badge sent nothing and no scan was sent
        // twice.
        assertEquals(2, Regex("\"accountID\"").findAll(leads).count())
        assertTrue(leads, leads.contains("\"dateScanned\":\"2024-05-01 15:30:00\""))
    }

    @Test
    fun aScannerLeftBeforeItsRestartKeepsTheCameraOffUntilItIsBack() {
        continuous(true)
        val screen = screen()
        var cameraOn = false
        // A fake scanner view records whether the camera is on, so no real camera is needed.
        screen.get().mScannerView = object : ZXingScannerView(app) {
            override fun startCamera() { cameraOn = true }
            override fun stopCamera() { cameraOn = false }
        }
        // a refused badge restarts the camera after 4 s, a scanned one after its dialog's 2 s
        for (badge in listOf("x|x|x|x", "101|x|x|x")) {
            screen.get().scan(badge)
            // The refused badge shows no dialog, so its wait ends at once. The known one waits
            // until its check-in dialog is showing.
            waitUntil { badge == "x|x|x|x" || ShadowDialog.getLatestDialog()?.isShowing == true }
            screen.pause().stop()
            // Four seconds covers both restart delays, yet the camera must stay off while the
            // screen is stopped.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            assertFalse(cameraOn)
            assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
            // Coming back to the screen turns the camera on again.
            screen.restart().resume()
            assertTrue(cameraOn)
        }
    }

    @Test
    fun scanToProfileOpensTheScannedLeadsProfile() {
        // Continuous scanning is not switched on here, so a scan opens the lead's profile.
        val scanner = scanner()
        scanner.scan("102|x|x|x")
        waitUntil { shadowOf(scanner).peekNextStartedActivity() != null }
        val started = shadowOf(scanner).nextStartedActivity
        assertEquals(LeadProfileActivity::class.java.name, started.component!!.className)
        assertEquals("102", started.getStringExtra("LeadAccountID"))
    }

    @Test
    fun badgesAreCleanedInOrderThenLookedUpByTheEventsField() {
        val scanner = scanner()
        // A→1 before the digits-only cleanup, then "99" dropped: " A01-99 " reads 101
        badge.eventSearchBarcodeUseOnlyNumbersForLookup = "1"
        // The after-cleanup token comes first in the list, so the worked example holds only if
        // tokens are applied by their `applyBeforeCleanup` flag rather than by list order.
        badge.eventSearchBarcodeFormatting = Gson().fromJson(
            """[{"applyBeforeCleanup":false,"find":"99","replacement":""},{"applyBeforeCleanup":true,"find":"A","replacement":"1"}]""",
            Array<com.velnevio.mydefaultpname.config.BadgeSettings.FormattingToken>::class.java).toList()
        // A one-field format, so the whole cleaned text is the account id.
        badge.eventSearchBarcodeFormat = "@AccountID@"
        assertEquals("101", scanner.profileOf(" A01-99 "))
        // Cleared so the lookups below read the raw badge text.
        badge.eventSearchBarcodeUseOnlyNumbersForLookup = null
        badge.eventSearchBarcodeFormatting = null

        badge.eventSearchBarcodeFormat = "@AccountID@|@Email@|@RegID@|@MemberID@"
        badge.eventSearchLookupField = "RegID"
        // R2 is the registration id of row 102.
        assertEquals("102", scanner.profileOf("x|x|R2|x"))
        badge.eventSearchLookupField = "MemberID"
        // M3 is the member id of row 103.
        assertEquals("103", scanner.profileOf("x|x|x|M3"))
        // several fields together: the ones the badge carries must all match
        badge.eventSearchBarcodeFormat = "@FirstName@ @LastName@"
        badge.eventSearchBarcodeDelimiter = " "
        badge.eventSearchLookupField = "firstname+lastname"
        assertEquals("103", scanner.profileOf("Grace Hopper"))
        // "Grace" matches 103 but "Turing" does not. Since both fields must match, no attendee is
        // found and no profile opens.
        assertEquals(null, scanner.profileOf("Grace Turing"))
        assertEquals(app.getString(R.string.lr_invalid_qr_code_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun controllerOpensTheScannerOnlyWithALicense() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        // No licence is stored yet, so the controller shows the noLicense dialog from the config.
        LeadRetrievalController(host).observeViewModel()
        waitUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // the event's text and button; its blank title falls back to the app's
        assertEquals(app.getString(R.string.lead_retrieval), dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        assertEquals("Ask at the lead desk", dialog.findViewById<TextView>(android.R.id.message)!!.text)
        val register = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        assertEquals("Register", register.text)
        // This request is expected to fail, because the stub refuses to register the device.
        register.performClick()
        // registering the device is refused by the server
        waitUntil { (ShadowDialog.getLatestDialog() as? android.app.AlertDialog)?.isShowing == true }
        assertTrue(shadowOf(host).nextStartedActivity == null)

        licensed(app)
        // With the licence now stored, a fresh controller skips the dialog and starts the scanner.
        LeadRetrievalController(host).observeViewModel()
        waitUntil { shadowOf(host).peekNextStartedActivity() != null }
        val started = shadowOf(host).nextStartedActivity
        assertEquals(LeadScannerActivity::class.java.name, started.component!!.className)
        // The stored licence id "33" reaches the scanner as the int extra 33.
        assertEquals(33, started.getIntExtra("LICENSE_ID", -1))
    }
}
