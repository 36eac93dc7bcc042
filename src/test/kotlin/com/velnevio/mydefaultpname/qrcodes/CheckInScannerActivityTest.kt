/*
 * Robolectric tests that drive the QR check-in scanner against a local stub server, which is
 * started with each test instance and stopped after each test. Before every test a logged-in app
 * for event E12 and a current account 1001 are saved. Scans skip the camera: the scan helper feeds
 * a decoded Result straight to handleResult, and the stub's docking count shows what the server
 * recorded. Timed steps idle the main looper 1100 ms, just past the configured checkInMessageTime
 * of 1000, before checking that the result dialog closed or the screen finished.
 */
package com.velnevio.mydefaultpname.qrcodes

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.dialogs.ResultDialog
import com.velnevio.mydefaultpname.permission.AccountCheckInRequest
import com.velnevio.mydefaultpname.permission.CameraPermissionRequest
import com.velnevio.mydefaultpname.presentations.PresentationData
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.utils.AppConstants
import com.velnevio.mydefaultpname.waitUntil
import me.dm7.barcodescanner.zxing.ZXingScannerView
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
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/**
 * A bare BaseActivity that calls the permission requests, so its shadow can report the permissions
 * asked for and the activities it started.
 */
class HostActivity : BaseActivity()

@RunWith(RobolectricTestRunner::class)
class CheckInScannerActivityTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun loggedIn() {
        AppsNavigator(app).save(AppInfo().apply {
            eventID = "E12"; clientID = "C1"; loggedIn = true
            // The "Room" label is what the attendant test expects in front of the room name, as in
            // "Room: Hall B".
            config = """{"checkInMessageTime":1000,"navBgColor":"#336699","labels":{"6":"Room"}}"""
        })
        // Account 1001 is the one selfScanner passes to AccountCheckInRequest, so both self
        // scanners in the refused-scan test check in the same attendee.
        EventScribeApplication.setCurrentAccount(AccountDetails().apply { accountID = "1001"; appEventID = "E12" })
    }

    @After
    fun stop() = stub.stop()

    /**
     * Returns the stub's JSON body for this presentation of event E12, such as {"checkedIn":1};
     * the tests compare the whole string.
     */
    private fun checkedIn(presentation: String) =
        stub.get("app/checkins/checkInDocking2018-01.asp?EventID=E12&presentationID=$presentation")

    /** As the view hands on a decoded code: it drops its handler and stops its preview first. */
    private fun scan(activity: CheckInScannerActivity, text: String) {
        activity.findViewById<ZXingScannerView>(R.id.scanner_view).setResultHandler(null)
        // Raw bytes and result points are null; only the text and the QR format are supplied.
        activity.handleResult(Result(text, null, null, BarcodeFormat.QR_CODE))
    }

    /** OK on the alert; the view scans for [activity] again. */
    private fun okAndScanAgain(activity: CheckInScannerActivity) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Runs the work the OK click posted to the main thread before the handler is checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the view's private mResultHandler by reflection and requires it to be the activity
        // itself again.
        assertTrue(ReflectionHelpers.getField<Any?>(activity.findViewById(R.id.scanner_view), "mResultHandler") === activity)
    }

    private fun host() = Robolectric.buildActivity(HostActivity::class.java).setup().get()

    /** The self check-in as the account's menu opens it: camera permission, then the scanner. */
    private fun selfScanner(): CheckInScannerActivity {
        val host = host()
        AccountCheckInRequest(host, "1001", "Global").start()
        // The test answers the camera request with request code 4 and a grant; after that the host
        // has started the scanner.
        host.onRequestPermissionsResult(4, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // The scanner is built from the intent the host started, so it gets whatever extras the
        // request put there.
        return Robolectric.buildActivity(CheckInScannerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun selfCheckIn() {
        val scanner = selfScanner()
        scan(scanner, "https://events.example/checkin?presentation=P1")
        waitUntil { ShadowDialog.getLatestDialog() is ResultDialog }
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("""{"checkedIn":1}""", checkedIn("P1"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // On success the self-check-in scanner closes itself once the message time has passed.
        assertTrue(scanner.isFinishing)
    }

    @Test
    fun refusedUnrecognizedAndFailedScans() {
        val first = selfScanner()
        // a code without "presentation=" is refused before anything is sent
        scan(first, "https://events.example/badge/42")
        assertEquals(app.getString(R.string.unrecognized_presentation_qr_error), alertMessage())
        assertEquals("""{"checkedIn":0}""", checkedIn("P1"))
        okAndScanAgain(first)
        scan(first, "https://events.example/checkin?presentation=P1")
        // This first check-in of account 1001 to P1 succeeds, which makes the next one a
        // duplicate.
        waitUntil { ShadowDialog.getLatestDialog() is ResultDialog }
        // a second check-in of the same attendee: the server's message in the waitlist alert, the screen stays
        val second = selfScanner()
        scan(second, "https://events.example/checkin?presentation=P1")
        waitUntil { alertMessage() == "Already checked in to presentation P1." }
        // The refused duplicate is shown as an alert titled Waitlisted with the server's message.
        assertEquals("Waitlisted", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title.toString())
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        // Unlike a success, this alert leaves the second scanner open after the message time.
        assertFalse(second.isFinishing)
        // an empty presentation: the server sends no message
        scan(second, "https://events.example/checkin?presentation=")
        // With no message from the server the alert uses the unrecognized-login string, not the
        // presentation string shown for a refused code.
        waitUntil { alertMessage() == app.getString(R.string.unrecognized_login_qr_error) }
        okAndScanAgain(second)
        // the server can't be reached: the same message
        stub.stop()
        scan(second, "https://events.example/checkin?presentation=P2")
        waitUntil { ShadowAlertDialog.getLatestAlertDialog().isShowing }
        assertEquals(app.getString(R.string.unrecognized_login_qr_error), alertMessage())
        okAndScanAgain(second)
    }

    /**
     * Null while no alert has been shown, so the waitUntil conditions comparing it simply stay
     * false.
     */
    private fun alertMessage() = ShadowAlertDialog.getLatestAlertDialog()?.let { shadowOf(it).message.toString() }

    @Test
    fun cameraPermissionStartsTheScanOrTellsItWasDenied() {
        val host = host()
        CameraPermissionRequest(host, "P1").start()
        assertEquals(1, shadowOf(host).lastRequestedPermission.requestCode)
        host.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_GRANTED))
        // A grant stores P1 as the pending check-in and starts an activity for result with request
        // code 7.
        assertEquals("P1", AppConstants.pendingCheckInId)
        assertEquals(7, shadowOf(host).nextStartedActivityForResult.requestCode)

        CameraPermissionRequest(host, "P9").start()
        host.onRequestPermissionsResult(1, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(app.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        // A denial shows the permission_denied toast and leaves the pending id at P1 rather than
        // P9.
        assertEquals("P1", AppConstants.pendingCheckInId)
    }

    @Test
    fun attendantScansForAFixedPresentation() {
        // The record's id is 101, but the intent passes its harvesterID H7, and the header
        // assertions expect the presentation to be found by H7.
        AppDatabase.getInstance(app).dao<PresentationData, String>(PresentationData::class.java).create(PresentationData().apply {
            id = "101"; appEventID = "E12"; harvesterID = "H7"; title = "Budgeting 101"; room = "Hall B"
            displayDate = "May 3"; startTime = "9:00"; endTime = "10:00"
        })
        val intent = Intent(app, CheckInScannerActivity::class.java).putExtra("presentationIDExtra", "H7")
            .putExtra("checkInMode", 0).putExtra("checkInOption", "Global").putExtra("accountID", 5)
        val controller = Robolectric.buildActivity(CheckInScannerActivity::class.java, intent).setup()
        val scanner = controller.get()
        assertEquals("Budgeting 101", scanner.findViewById<TextView>(R.id.tvPresentationTitle).text.toString())
        assertEquals("Room: Hall B", scanner.findViewById<TextView>(R.id.tvRoom).text.toString())
        // The time line is startTime and endTime joined by " - ".
        assertEquals("9:00 - 10:00", scanner.findViewById<TextView>(R.id.tvTime).text.toString())
        assertEquals(View.VISIBLE, scanner.findViewById<View>(R.id.scannerBottomLayout).visibility)
        // The count arrives after setup, hence the wait; it is 0 because this test's stub has
        // recorded nothing yet.
        waitUntil { scanner.findViewById<TextView>(R.id.scannerBottomText).text.toString() == "Checked in: 0" }

        scan(scanner, "BADGE-42\n")
        waitUntil { ShadowDialog.getLatestDialog() is ResultDialog }
        // The docking count for H7 shows the badge was recorded under the presentation H7.
        assertEquals("""{"checkedIn":1}""", checkedIn("H7"))
        // the user leaves before the screen restarts: it waits, and restarts once they are back
        controller.pause().stop()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertFalse(scanner.isFinishing)
        controller.start().resume()
        // the screen restarts for the next attendee
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        assertTrue(scanner.isFinishing)
        // The restart opens a new scanner for the same presentation H7.
        assertEquals("H7", shadowOf(scanner).nextStartedActivity.getStringExtra("presentationIDExtra"))
    }
}
