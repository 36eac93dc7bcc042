/*
 * Robolectric tests build menu items through MenuBuilder.Builder on a ScreenActivity and check
 * their titles, icons and click effects. A click either posts an event on the default EventBus,
 * which an inner subscriber object records, or starts an activity. Started activities are read
 * from the shadow activity's queue, skipping permission-request intents. Camera permission dialogs
 * are answered by hand through onRequestPermissionsResult. builder() sets a lead account with
 * stats, an event config whose check-in rule setting is "Session", and a presentation whose
 * check-in flag each test chooses.
 */
package com.velnevio.mydefaultpname.menu

import android.Manifest
import android.content.pm.PackageManager
import android.util.Base64
import android.view.View
import com.google.gson.Gson
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.WebviewActivity
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.account.LeadJsonObject
import com.velnevio.mydefaultpname.actions.ScreenActivity
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.data.ApiServiceHolder
import com.velnevio.mydefaultpname.events.EngagementEvent
import com.velnevio.mydefaultpname.events.NotesEditEvent
import com.velnevio.mydefaultpname.events.OpenActionsEvent
import com.velnevio.mydefaultpname.events.OpenEditEvent
import com.velnevio.mydefaultpname.events.OpenQuestionsEvent
import com.velnevio.mydefaultpname.feed.recycler.FeedSearchActivity
import com.velnevio.mydefaultpname.menu.items.*
import com.velnevio.mydefaultpname.presentations.Presentation
import com.velnevio.mydefaultpname.presentations.PresentationData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MenuItemsTest {
    /**
     * Each test instance sets up its own ScreenActivity, whose shadow collects the intents and
     * permission requests checked below.
     */
    private val activity = Robolectric.buildActivity(ScreenActivity::class.java).setup().get()
    private val posted = mutableListOf<Any>()
    /**
     * There is one handler per expected event class, so only these five kinds reach posted.
     * EventBus delivers on the posting thread by default, so an event is in the list as soon as
     * click() returns.
     */
    private val subscriber = object {
        @Subscribe fun on(e: NotesEditEvent) = posted.add(e)
        @Subscribe fun on(e: OpenQuestionsEvent) = posted.add(e)
        @Subscribe fun on(e: OpenActionsEvent) = posted.add(e)
        @Subscribe fun on(e: OpenEditEvent) = posted.add(e)
        @Subscribe fun on(e: EngagementEvent) = posted.add(e)
    }

    /**
     * Registration happens when the test instance is constructed, before any test method runs;
     * unregister() undoes it after each test.
     */
    init { EventBus.getDefault().register(subscriber) }

    @After
    fun unregister() = EventBus.getDefault().unregister(subscriber)

    /**
     * The stats (scanCount 10, hitCount 3), the account id "77" and the presentation's harvesterID
     * "H7" and checkInRule "once" reappear in the stats URL and the check-in intents checked
     * below.
     */
    private fun builder(checkIn: Boolean): MenuBuilder.Builder {
        val config = Gson().fromJson("""{"checkInRuleSetting":"Session"}""", ConfigInfo::class.java)
        val lead = AccountDetails().apply {
            accountID = "77"; accountEventID = "E42"
            leadJsonObject = Gson().fromJson("""{"stats":{"scanCount":10,"hitCount":3}}""", LeadJsonObject::class.java)
        }
        val presentation = Presentation(Gson().fromJson("""{"harvesterID":"H7","checkIn":$checkIn,"checkInRule":"once"}""", PresentationData::class.java))
        return MenuBuilder.Builder(activity).setEventInfo(Conference("E42", "C1", config))
            .setAccountDetails(lead).setPresentation(presentation)
    }

    /**
     * Calls the item's own listener directly with a throwaway View, without inflating any menu.
     */
    private fun click(item: MenuBuilder) = item.createClickListener().onClick(View(activity))

    /** The next screen started, past the permission dialogs. */
    private fun next() = generateSequence { shadowOf(activity).nextStartedActivity }
        .firstOrNull { it.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    /**
     * Works like next() but for startActivityForResult, so the request code is kept.
     * generateSequence ends at the first null, so an empty queue gives null.
     */
    private fun nextForResult() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .firstOrNull { it.intent.action != PackageManager.ACTION_REQUEST_PERMISSIONS }

    /**
     * Checks that the last request asked for the camera alone and answers it as granted. It also
     * grants the camera on the application, so later permission checks pass without a new dialog.
     */
    private fun grantCamera() {
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions.single())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        // from now on the camera is allowed, and requests go straight on
        shadowOf(activity.application).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun leadAndPresentationMenuShowsItemsAndClicksStartTheirScreens() {
        val b = builder(checkIn = true)
        // Each entry is ((item, title string), icon); the nested Pair is why the loop reads
        // itemTitle.first and itemTitle.second.
        val titled = listOf(
            BackMenuItem() to R.string.back to R.drawable.menu2iconback,
            TimeMenuItem() to R.string.time to R.drawable.menu2icontime,
            LeadNotesMenuItem() to R.string.lead_notes to R.drawable.ic_leads,
            LeadProfileMenuItem() to R.string.lead_profile to R.drawable.people_lead_profile,
            LeadQuestionsMenuItem() to R.string.lead_questions to R.drawable.request_info_lead_questions,
            LeadTagsMenuItem() to R.string.lead_tags to R.drawable.visited_lead_actions,
            LeadEngagementMenuItem() to R.string.lead_engagement to R.drawable.my_summary_lead_engagement,
            LeadStatsMenuItem() to R.string.stats to R.drawable.ic_stats,
            ScanMenuItem() to R.string.scanner to R.drawable.menu2iconscancode
        )
        for ((itemTitle, icon) in titled) {
            // The label "x" is passed, yet the title is expected from the item's string resource,
            // not from this label.
            val item = b.build(itemTitle.first, "x", null)
            assertEquals(activity.getString(itemTitle.second), item.getTitle(activity).toString())
            assertEquals(icon, item.iconRes)
        }
        // These three items get no title from the builder and keep icon 0.
        for (item in listOf(AccountCheckInMenuItem(), HarvesterCheckInMenuItem(), FeedSearchMenuItem())) {
            assertNull(b.build(item, "x", null).getTitle(activity))
            assertEquals(0, item.iconRes)
        }

        // the lead profile buttons post the events that screen answers
        listOf(LeadNotesMenuItem(), LeadQuestionsMenuItem(), LeadTagsMenuItem(), LeadProfileMenuItem(), LeadEngagementMenuItem())
            .forEach { click(it) }
        // One event per click, in click order, because delivery is synchronous.
        assertEquals(listOf(NotesEditEvent::class, OpenQuestionsEvent::class, OpenActionsEvent::class, OpenEditEvent::class, EngagementEvent::class),
            posted.map { it::class })

        click(b.build(LeadStatsMenuItem(), "Stats", null))
        val stats = next()!!
        assertEquals(WebviewActivity::class.java.name, stats.component!!.className)
        // The lfp parameter is Base64 of "eventID|scanCount|hitCount", here "E42|10|3" from
        // builder(). Base64.DEFAULT ends with a line break, which trim() removes before
        // comparison.
        val lfp = Base64.encodeToString("E42|10|3".toByteArray(), Base64.DEFAULT).trim()
        assertEquals(ApiServiceHolder.url("app/leadRetrieval/endpoints/stats.asp?lfp=$lfp"), stats.getStringExtra("webviewUrl"))
        assertTrue(stats.getBooleanExtra("compasseOnlyExtra", false))

        click(b.build(FeedSearchMenuItem(), "Feed", null))
        assertEquals(FeedSearchActivity::class.java.name, next()!!.component!!.className)

        click(b.build(WebLinkMenuItem(), "Site", MenuLink("https://example.org/a")))
        assertEquals("https://example.org/a", next()!!.dataString)

        // The camera is not yet granted, so the click first asks for it. grantCamera() answers,
        // and next() skips the permission intent to reach the scanner.
        click(b.build(AccountCheckInMenuItem(), "", null))
        grantCamera()
        val self = next()!!
        assertEquals("com.velnevio.mydefaultpname.qrcodes.CheckInScannerActivity", self.component!!.className)
        // The account id "77" arrives as the int 77, with check-in mode 1 and the presentation's
        // rule "once".
        assertEquals(77, self.getIntExtra("accountID", 0))
        assertEquals(1, self.getIntExtra("checkInMode", 0))
        assertEquals("once", self.getStringExtra("checkInOption"))

        // The camera was granted above, so this click goes straight to the scanner with the
        // presentation id and mode 0.
        val harvester = b.build(HarvesterCheckInMenuItem(), "", null)
        assertFalse(harvester.isCheckInDisabled)
        click(harvester)
        val scanner = next()!!
        assertEquals("H7", scanner.getStringExtra("presentationIDExtra"))
        // the attendant flow: each badge checks in its attendee
        assertEquals(0, scanner.getIntExtra("checkInMode", 1))

        click(b.build(ScanMenuItem(), "Scanner", null))
        val scan = nextForResult()!!
        assertEquals("com.google.zxing.client.android.SCAN", scan.intent.action)
        // The scan intent is started for a result with request code 8.
        assertEquals(8, scan.requestCode)

        click(b.build(TimeMenuItem(), "Time", null))
        // Time only shows a non-empty toast; Back finishes the activity.
        assertTrue(ShadowToast.getTextOfLatestToast().isNotEmpty())
        click(b.build(BackMenuItem(), "Back", null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun everyItemIsBuiltByItsCodeAndUnknownCodesAreDropped() {
        val b = builder(checkIn = true)
        // mapOf keeps insertion order, so the values list lines up with the classes built from the
        // keys in the same order.
        val codes = mapOf("back" to BackMenuItem::class, "time" to TimeMenuItem::class, "scan" to ScanMenuItem::class,
            "feedSearch" to FeedSearchMenuItem::class, "accountCheckIn" to AccountCheckInMenuItem::class,
            "harvesterCheckIn" to HarvesterCheckInMenuItem::class, "leads" to LeadsMenuItem::class,
            "leadStats" to LeadStatsMenuItem::class, "webLink" to WebLinkMenuItem::class, "leadTags" to LeadTagsMenuItem::class)
        assertEquals(codes.values.toList(), codes.keys.map { b.build(it)!!::class })
        // A code with no item gives null.
        assertNull(b.build("48"))
    }

    @Test
    fun checkInRulesAndScanIcon() {
        // a presentation that forbids check-in disables the button and only toasts on click
        val harvester = builder(checkIn = false).build(HarvesterCheckInMenuItem(), "", null)
        assertTrue(harvester.isCheckInDisabled)
        click(harvester)
        assertEquals("Attendee check in scan not allowed", ShadowToast.getTextOfLatestToast())
        // A disabled check-in never reaches the camera permission request.
        assertNull(shadowOf(activity).lastRequestedPermission)
        // A builder with no presentation also yields a disabled harvester check-in.
        assertTrue(MenuBuilder.Builder(activity).build(HarvesterCheckInMenuItem(), "", null).isCheckInDisabled)

        // the event-wide rule wins when the event sets it "Global"
        val global = Gson().fromJson("""{"checkInRuleSetting":"Global","checkInRule":"all"}""", ConfigInfo::class.java)
        // With the setting "Global" the config's rule is returned, even for an empty
        // PresentationData.
        assertEquals("all", PresentationData().getCheckInRule(global))

        // a linked scanner button labelled like the scanner gets the QR icon
        assertEquals(R.drawable.scavengerhunt_qr, builder(true).build(ScanMenuItem(), "SCANNER", MenuLink("x")).iconRes)
        assertEquals(R.drawable.menu2iconscancode, builder(true).build(ScanMenuItem(), "Hunt", MenuLink("x")).iconRes)

        // refusing the camera tells the user and starts nothing
        click(builder(true).build(ScanMenuItem(), "Scanner", null))
        // The camera is not granted in this test, so the scan click asked for it; denying gives
        // the permission_denied toast and starts no scanner.
        val asked = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        assertNull(nextForResult())
    }
}
