/*
 * Robolectric tests of the click listeners WidgetActionHandler builds for home tiles. Each tap
 * parses a tile from JSON with Gson, clicks its listener, idles the main looper and returns the
 * next activity the ScreenActivity started, so each case checks a target class and its extras. The
 * router and tracker are fakes that only record the action codes and widget ids they receive. Some
 * tests change fields of the same account object after the handler is built and expect the tap to
 * see the new values.
 */
package com.velnevio.mydefaultpname.tiles

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.google.gson.Gson
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.ContainerLoadActivity
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.WebviewActivity
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.account.LogoutPopupActivity
import com.velnevio.mydefaultpname.actions.ScreenActivity
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.appusers.AppUserRepository
import com.velnevio.mydefaultpname.appusers.ui.AppUserDetailsActivity
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.grabbag.GrabBagActivity
import com.velnevio.mydefaultpname.home.HomeScreenWidget
import com.velnevio.mydefaultpname.tiles.sponsors.SponsorScreenActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WidgetActionHandlerTest {
    /**
     * Built anew for each test method, together with the handler below.
     */
    private val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
    /**
     * Widget ids passed to trackClick, in tap order.
     */
    private val tracked = mutableListOf<Int>()
    /**
     * Action codes the handler hands to the router instead of starting a screen itself.
     */
    private val routed = mutableListOf<Int>()
    /**
     * Role staff passes the boost check; boostNeedsATeamRole changes it to attendee.
     */
    private val account = AccountDetails().apply { accountID = "77"; appEventID = "E42"; role = "staff" }
    private val config = Gson().fromJson(
        """{"navBgColor":"#000000","navFgColor":"#ffffff","eventJson":{"boostSettings":{"boostTeamMemberRoles":"exhibitor, staff"}}}""",
        ConfigInfo::class.java
    )
    private val handler = WidgetActionHandler(activity, object : ActionRouter {
        override fun route(activity: Activity, action: Int) { routed.add(action) }
    }, account, object : WidgetTracker {
        override fun trackClick(widget: HomeScreenWidget) { tracked.add(widget.id) }
    }, config)

    /** Taps the tile configured by [json] and returns the screen it started, if any. */
    private fun tap(json: String): Intent? {
        // A fresh listener per tap; the clicked View is a throwaway, so the listener works from
        // the widget it was created for.
        handler.createClickListener(Gson().fromJson(json, HomeScreenWidget::class.java)).onClick(View(activity))
        shadowOf(Looper.getMainLooper()).idle()
        // Null when the tap started nothing; Robolectric removes the intent it returns, so each
        // tap sees only its own screen.
        return shadowOf(activity).nextStartedActivity
    }

    @SuppressWarnings("deprecation")
    private fun filters(intent: Intent?) = intent!!.getSerializableExtra("filters") as Map<*, *>

    private fun dialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    @Test
    fun newUserTapsHomeTiles() {
        val web = tap("""{"id":3,"webLink":"https://example.org/p?a={AccountID}","isShareEnabled":true}""")!!
        assertEquals(WebviewActivity::class.java.name, web.component!!.className)
        // {AccountID} in the link is replaced by the account id 77.
        assertEquals("https://example.org/p?a=77", web.getStringExtra("webviewUrl"))
        assertTrue(web.getBooleanExtra("shareEnabled", false))

        val grabBag = tap("""{"id":12,"type":"grabBag"}""")!!
        assertEquals(GrabBagActivity::class.java.name, grabBag.component!!.className)
        // The widget id 12 arrives as the string "12.0".
        assertEquals("12.0", grabBag.getStringExtra("grabBagWidgetIdExtra"))

        val list = tap("""{"id":4,"action":46,"buildCodeFilter1":"A","buildCodeFilter3":"C"}""")!!
        assertEquals("filteredList", list.getStringExtra("screen"))
        assertEquals(0, list.getIntExtra("listType", -1))
        // buildCodeFilter1 is sent as scheduleCodeApp and buildCodeFilter3 as scheduleCode3; the
        // filter not set is left out.
        assertEquals(mapOf("scheduleCodeApp" to "A", "scheduleCode3" to "C"), filters(list))

        assertEquals("boost", tap("""{"id":5,"action":49}""")!!.getStringExtra("screen"))

        // A popup tile starts no screen and shows an alert made of popUpTitle and popUpBody.
        assertNull(tap("""{"id":6,"action":65,"popUpTitle":"Hello","popUpBody":"Welcome"}"""))
        assertEquals("Hello", shadowOf(dialog()).title)
        assertEquals("Welcome", shadowOf(dialog()).message)
        // Every tapped id is tracked, the popup's included, though it started nothing.
        assertEquals(listOf(3, 12, 4, 5, 6), tracked)
    }

    @Test
    fun documentLinksOpenInTheViewerOnlineAndFromDownloadsOffline() {
        val link = "https://example.org/files/agenda.pdf"
        // Online, this PDF link opens in the WebView through the Google Docs viewer.
        assertEquals("http://docs.google.com/viewer?url=$link", tap("""{"webLink":"$link"}""")!!.getStringExtra("webviewUrl"))

        // With no active network the device counts as offline.
        shadowOf(activity.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        // no downloaded copy: the link opens like any other
        assertEquals(link, tap("""{"webLink":"$link"}""")!!.getStringExtra("webviewUrl"))
        // The copy is looked up in the public Downloads folder under the file name at the end of
        // the link.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "agenda.pdf")
        file.parentFile!!.mkdirs()
        file.writeText("pdf")
        // Offline with a downloaded copy, the tile opens the local file with ACTION_VIEW and the
        // PDF MIME type instead of the link.
        val open = tap("""{"webLink":"$link","externalLink":true}""")!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(file.path, open.data!!.path)
        assertEquals("application/pdf", open.type)
    }

    @Test
    fun routingRules() {
        // a sponsor screen wins over the link; untracked ids still navigate
        val sponsor = tap("""{"id":0,"internalId":99,"screen":"s","webLink":"https://example.org"}""")!!
        assertEquals(SponsorScreenActivity::class.java.name, sponsor.component!!.className)
        // internalId 99 is passed as a Long extra.
        assertEquals(99L, sponsor.getLongExtra("homeScreenWidgetId", 0))
        assertTrue(tracked.isEmpty())

        // external links leave the app
        assertEquals(Intent.ACTION_VIEW, tap("""{"webLink":"https://example.org/x","externalLink":true}""")!!.action)

        // a filter action without filters goes to the router
        assertNull(tap("""{"action":46}"""))
        assertEquals(listOf(46), routed)

        // sort keys join the filters; 78 sends "date" as "presentationDate"
        val strict = tap("""{"action":78,"field":"date","buildCodeFilter2":"B"}""")!!
        assertEquals("presentationDate", strict.getStringExtra("field"))
        // Action 78 adds sortFilter SORTBYTITLE and FORCESTRICTSESSION 1, with buildCodeFilter2
        // sent as scheduleCode2.
        assertEquals(mapOf("scheduleCode2" to "B", "sortFilter" to "SORTBYTITLE", "FORCESTRICTSESSION" to "1"), filters(strict))
        // Action 72 with nothing else set sends its own number as the sortFilter.
        assertEquals(mapOf("sortFilter" to "72", "FORCESTRICTSESSION" to "1"), filters(tap("""{"action":72}""")))

        // 82 hands its build-code filter to the screen
        assertEquals(mapOf("buildCodeFilter" to "X"), filters(tap("""{"action":82,"buildCodeFilter":"X"}""")))

        val search = tap("""{"action":59,"buildCodeFilter":"S"}""")!!
        // Action 59 opens search with searchOption 2 and its build-code filter as a separate
        // extra.
        assertEquals(2, search.getIntExtra("searchOption", 0))
        assertEquals("S", search.getStringExtra("buildCodeFilter"))

        val presentations = tap("""{"action":34,"buildCodeFilter1":"P"}""")!!
        // Here buildCodeFilter1 again becomes scheduleCodeApp, read from a Bundle.
        assertEquals("P", (presentations.getBundleExtra("filters") as Bundle).getString("scheduleCodeApp"))
    }

    @Test
    fun profileTileOpensTheAttendee() {
        // The saved user has the handler's account id 77, and the details screen built from the
        // tap's intent shows that user's name.
        AppUserRepository(activity).save(AppUser().apply { accountID = "77"; firstName = "Ada"; lastName = "Byron" })
        val profile = tap("""{"action":70}""")!!
        assertEquals(AppUserDetailsActivity::class.java.name, profile.component!!.className)
        val screen = Robolectric.buildActivity(AppUserDetailsActivity::class.java, profile).setup().get()
        assertEquals("Ada Byron", screen.findViewById<TextView>(R.id.userName).text.toString())
    }

    @Test
    fun boostNeedsATeamRole() {
        account.role = "attendee"
        // With a role outside the team roles, the boost tile starts nothing and shows the
        // access-level error.
        assertNull(tap("""{"action":49}"""))
        assertEquals(activity.getString(R.string.access_level_error_message), shadowOf(dialog()).message)
    }

    @Test
    fun unlinkAsksFirst() {
        assertNull(tap("""{"action":64}"""))
        // Unlinking first shows a dialog that can't be cancelled; its negative button only closes
        // it.
        assertFalse(shadowOf(dialog()).isCancelable)
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(dialog().isShowing)
        assertNull(shadowOf(activity).nextStartedActivity)

        assertNull(tap("""{"action":64}"""))
        // Changed while the dialog is open, and the logout intent carries E43, so the event id is
        // read when the user confirms.
        account.appEventID = "E43"
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val logout = shadowOf(activity).nextStartedActivity
        assertEquals(LogoutPopupActivity::class.java.name, logout.component!!.className)
        assertEquals("E43", logout.getStringExtra("eventId"))
    }

    @Test
    fun unlinkLogsTheAccountOutOfItsEvent() {
        val app = activity.application
        // Fills every place the login lives, namely the saved app info, the account row, the login
        // ids and the current account, so the assertions below can see each one cleared.
        AppsNavigator(app).save(AppInfo().apply { eventID = "E42"; loggedIn = true })
        AppDatabase.getInstance(app).accountDao().createOrUpdate(account)
        AppUtils.saveLoginIds("E42", "C1")
        EventScribeApplication.setCurrentAccount(account)
        tap("""{"action":64}""")
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The logout screen runs with the intent the confirm started, and its setup performs the
        // logout.
        val logout = Robolectric.buildActivity(LogoutPopupActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()

        assertFalse(AppsNavigator(app).query(QueryParams().put("eventID", "E42"))!!.loggedIn)
        assertNull(AppDatabase.getInstance(app).accountDao().queryForId("77"))
        // The current app info's eventID is emptied and no account stays current.
        assertEquals("", EventScribeApplication.getAppInfoInstance().eventID)
        assertNull(EventScribeApplication.getAccountDetails())
        // Afterwards the logout screen opens ContainerLoadActivity and finishes.
        assertEquals(ContainerLoadActivity::class.java.name, shadowOf(logout).nextStartedActivity.component!!.className)
        assertTrue(logout.isFinishing)
    }
}
