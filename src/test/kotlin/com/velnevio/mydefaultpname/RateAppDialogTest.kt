/*
 * Checks when the rate-app prompt appears. useApp records two one-minute sessions for a fresh
 * client. show clears the dialog shadow, passes a config holding only "rateAppProps" (three
 * "@@@"-separated numbers) and returns any dialog that came up. The first test answers Yes and
 * then sees no second prompt; the second raises each field in turn, breaks the format, and finally
 * zeroes every threshold.
 */
package com.velnevio.mydefaultpname

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import com.google.gson.Gson
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.repository.AppDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class RateAppDialogTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Logs [client] in and uses the app in two sessions of a minute each (one screen opened and left). */
    private fun useApp(client: String): AccountDetails {
        val account = AccountDetails().apply { appClientID = client; appEventID = "E1"; accountID = "5" }
        // The current account is set before any screen is built, so the sessions are recorded for
        // it.
        EventScribeApplication.setCurrentAccount(account)
        repeat(2) {
            val screen = Robolectric.buildActivity(WebviewActivity::class.java).setup()
            // Advances the looper clock a minute; two sessions make 2 × 60000 = 120000 ms, the
            // first field the passing props use.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
            screen.pause().stop()
        }
        return account
    }

    private fun show(account: AccountDetails, props: String): AlertDialog? {
        // Without this reset a dialog from an earlier call would be returned, so null here means
        // this call showed nothing.
        ShadowAlertDialog.reset()
        val config = Gson().fromJson("""{"rateAppProps":"$props"}""", ConfigInfo::class.java)
        RateAppDialog.showRateAppDialog(account, config, AppDatabase.getInstance(app), app)
        return ShadowAlertDialog.getLatestAlertDialog()
    }

    @Test
    fun promptShowsOnceWhenUsageMeetsTheThresholdsAndYesOpensTheStore() {
        val account = useApp("C1")
        val dialog = show(account, "120000@@@2@@@1")!!
        assertEquals("Rate Our App", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the click's queued work so the store intent exists before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("market://details?id=${app.packageName}", store.dataString)

        // The same usage and props now give no dialog: once answered, the prompt stays away for
        // this account.
        assertNull(show(account, "120000@@@2@@@1"))
    }

    @Test
    fun promptStaysHiddenBelowAnyThresholdOrWithBadProps() {
        val account = useApp("C2")
        // Each field is raised by one above the passing "120000@@@2@@@1", and every such raise
        // hides the prompt.
        assertNull(show(account, "180000@@@2@@@1"))
        assertNull(show(account, "120000@@@3@@@1"))
        assertNull(show(account, "120000@@@2@@@2"))
        assertNull(show(account, "120000@@@2"))
        assertNull(show(account, "120000@@@2@@@ 1"))
        // Zero thresholds show the prompt for this same account, so the nulls above come from the
        // props.
        assertTrue(show(account, "0@@@0@@@0") != null)
    }
}
