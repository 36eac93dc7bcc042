/*
 * Robolectric tests of the posters feature run against the stub server. They cover the zip loader
 * that fills PosterDao, the search screen's sections, text filter, bookmark filter and side index,
 * and bookmarking from a row and from the detail screen. They also cover the server bookmark sync,
 * image prefetching, and the rules of list items, mappers and the search filter. Each test starts
 * with event E1 stored with a poster config and account A1 set as current. Posters are given to
 * the stub through givePoster. openSearch and type wait on the loading view, and rows() forces a
 * layout so view holders exist before they are read.
 */
package com.velnevio.mydefaultpname.posters

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.google.gson.Gson
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.config.ConfigInfo
import com.velnevio.mydefaultpname.network.NetworkSession
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.post
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PosterTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A1 of E1 is the account whose bookmarks are stored and sent to the server.
     */
    private val account = AccountDetails().apply { accountID = "A1"; appEventID = "E1"; accountAccessLevel = "1" }
    /**
     * The config is shared by the test instance and only reaches the stored event through
     * storeEvent, so a change needs a new storeEvent call, as the loader test does for posterZip.
     */
    private val config = ConfigInfo().apply { posters = true; posterEventId = "PE1"; posterClientId = "PC1" }
    /**
     * The getter reads the conference again on each use, so it reflects the latest storeEvent; the
     * !! throws if E1 is not stored.
     */
    private val conference get() = Conference.getConference("E1")!!

    /** Stores the event with [config], as the container loads it. */
    private fun storeEvent() = AppsNavigator(app).save(AppInfo().apply { eventID = "E1"; clientID = "C1"; this.config = Gson().toJson(this@PosterTest.config) })

    @Before
    fun setUp() {
        // the stored event and its logged-in account, as the launch and the login leave them
        storeEvent()
        // Bookmark actions below expect a current account.
        EventScribeApplication.setCurrentAccount(account)
    }

    @After
    fun stop() = stub.stop()

    /** Gives the stub a poster of event E1. */
    private fun givePoster(vararg columns: Pair<String, String>) {
        // The eventID in the path ties each poster to E1; the column pairs are sent as its fields.
        stub.post("stub/posters?eventID=E1", *columns)
    }

    private fun giveThreePosters() {
        // The titles are chosen so that the title sort puts two posters under B and one under O.
        // P3 matches "ocean" only through its keywords, written in another case.
        givePoster("posterID" to "P1", "posterTitle" to "Ocean currents", "posterNumber" to "12", "posterTrack" to "Climate",
            "presenterFirstName" to "Ada", "presenterLastName" to "Byron")
        givePoster("posterID" to "P2", "posterTitle" to "Budget forecasting", "posterNumber" to "7", "posterTrack" to "Finance",
            "presenterFirstName" to "Carl", "presenterLastName" to "Gauss")
        givePoster("posterID" to "P3", "posterTitle" to "Bond ratings", "posterKeywords" to "debt, OCEAN county", "posterTrack" to "Finance",
            "presenterFirstName" to "Emmy", "presenterLastName" to "Noether")
    }

    /**
     * Returns the server's bookmark record for A1's poster data as raw text.
     */
    private fun serverBookmarks(): String = stub.get("app/bookmarks?eventID=E1&accountID=A1&dataType=PosterData")

    /**
     * single() throws unless exactly one stored poster has this id.
     */
    private fun stored(id: String) = PosterDao(app).query(com.velnevio.mydefaultpname.repository.QueryParams().whereEquals("posterID", id)).single()

    private fun openSearch(sort: String? = null): PosterSearchActivity {
        // A null sort leaves the screen on its default order.
        val intent = Intent(app, PosterSearchActivity::class.java).putExtra(PosterSearchActivity.EVENT_ID, "E1").putExtra(PosterSearchActivity.SORT, sort)
        val activity = Robolectric.buildActivity(PosterSearchActivity::class.java, intent).setup().get()
        // Waits for at least one row and for the loading view to be gone, so the first load has
        // finished.
        waitUntil { list(activity).adapter!!.itemCount > 0 && activity.findViewById<View>(R.id.loading).visibility == View.GONE }
        return activity
    }

    private fun list(activity: PosterSearchActivity) = activity.findViewById<RecyclerView>(R.id.recycler_list)

    /** The list's rows as shown: headers as "#X", posters by title. */
    private fun rows(activity: PosterSearchActivity): List<String> {
        val recycler = list(activity)
        // An exact 480x4000 layout makes every row of these short lists get a view holder;
        // findViewHolderForAdapterPosition gives null for rows not laid out.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 4000)
        return (0 until recycler.adapter!!.itemCount).map {
            val view = recycler.findViewHolderForAdapterPosition(it)!!.itemView
            // Header rows are bare TextViews, while poster rows are containers with a title view.
            if (view is TextView) "#" + view.text else view.findViewById<TextView>(R.id.title)!!.text.toString()
        }
    }

    private fun type(activity: PosterSearchActivity, text: String) {
        activity.findViewById<EditText>(R.id.search_box).setText(text)
        // Each text change filters again; waiting for the loading view to be gone holds until that
        // run is done.
        waitUntil { activity.findViewById<View>(R.id.loading).visibility == View.GONE }
    }

    @Test
    fun loaderParsesPostersAndSkipsAnUnchangedZip() {
        giveThreePosters()
        config.posterZip = stub.baseUrl() + "app/posters/posters.zip?eventID=E1"
        storeEvent()
        // The first download returns true and stores all three posters.
        assertTrue(PosterZipLoader(conference).download())
        assertEquals(listOf("P1", "P2", "P3"), PosterDao(app).queryAll().map { it.posterID }.sorted())
        // The full presenter name is first name, a space, then last name.
        assertEquals("Ada Byron", stored("P1").presenterFullName)
        // appEventID is set to the conference's id even though the stub data never names it.
        assertEquals("E1", stored("P3").appEventID)

        givePoster("posterID" to "P4", "posterTitle" to "Late entry")
        // A poster added on the stub after the first load gives false, and the stored count stays
        // at three.
        assertFalse(PosterZipLoader(conference).download())
        assertEquals(3, PosterDao(app).queryAll().size)
    }

    @Test
    fun searchScreenListsSectionsNarrowsAndRestores() {
        giveThreePosters()
        val activity = openSearch()
        // By default posters sort by title under initial-letter headers, so "Bond ratings" comes
        // before "Budget forecasting" under B.
        assertEquals(listOf("#B", "Bond ratings", "Budget forecasting", "#O", "Ocean currents"), rows(activity))
        // Position 4 is "Ocean currents", whose number view shows "12".
        val row = list(activity).findViewHolderForAdapterPosition(4)!!.itemView
        assertEquals("12", row.findViewById<TextView>(R.id.number)!!.text.toString())

        type(activity, "ocean")
        // "ocean" keeps P1 through its title and P3 through its keywords, ignoring case. Budget
        // drops out, while Bond keeps the B header.
        assertEquals(listOf("#B", "Bond ratings", "#O", "Ocean currents"), rows(activity))
        type(activity, "")
        // Emptying the box brings back all five rows.
        assertEquals(5, rows(activity).size)
    }

    @Test
    fun dateTimeSectionsGoInTimeOrder() {
        // Sections must follow time, not text. As strings, "14:00" would sort before "9:00" and
        // "Oct 14" before "Oct 7", yet the expected order is 9:00 before 14:00 and Oct 7 before
        // Oct 14.
        givePoster("posterID" to "P1", "posterTitle" to "Late", "posterDate" to "Mon Oct 7", "startTime" to "14:00", "endTime" to "15:00")
        givePoster("posterID" to "P2", "posterTitle" to "Early", "posterDate" to "Mon Oct 7", "startTime" to "9:00", "endTime" to "10:00")
        givePoster("posterID" to "P3", "posterTitle" to "Next week", "posterDate" to "Mon Oct 14", "startTime" to "9:00", "endTime" to "10:00")
        assertEquals(listOf("#Mon Oct 7, 9:00 - 10:00", "Early", "#Mon Oct 7, 14:00 - 15:00", "Late", "#Mon Oct 14, 9:00 - 10:00", "Next week"),
            rows(openSearch("datetime")))
    }

    @Test
    fun bookmarkFilterShowsOnlyBookmarkedPosters() {
        giveThreePosters()
        val activity = openSearch()
        rows(activity)
        // Position 2 is "Budget forecasting", after the B header and "Bond ratings".
        list(activity).findViewHolderForAdapterPosition(2)!!.itemView.findViewById<CheckBox>(R.id.bookmark)!!.performClick()
        activity.findViewById<View>(R.id.bookmark_filter).performClick()
        waitUntil { activity.findViewById<View>(R.id.loading).visibility == View.GONE }
        // Only the bookmarked poster stays, still under its B header.
        assertEquals(listOf("#B", "Budget forecasting"), rows(activity))
    }

    @Test
    fun sideIndexJumpsToALetter() {
        ('A'..'T').forEach { givePoster("posterID" to "P$it", "posterTitle" to "$it poster") }
        // Twenty posters, A to T, each under its own letter header.
        val activity = openSearch()
        // lay the screen out as a device would, then filter again so that the index fits its height
        activity.window.decorView.apply {
            measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
            layout(0, 0, 480, 800)
        }
        // Filtering again after the window layout rebuilds the side index at the real height.
        type(activity, "poster")
        val index = activity.findViewById<LinearLayout>(R.id.sideIndex)
        // the labels are thinned to fit the holder; take the first from J on
        val letter = (0 until index.childCount).map { index.getChildAt(it) as TextView }.first { it.text.toString() >= "J" }
        // The same time serves as both down time and event time of the touch.
        val now = SystemClock.uptimeMillis()
        // A single ACTION_DOWN on the label is enough to trigger the jump.
        letter.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        val recycler = list(activity)
        // The recycler is laid out again so the scroll position shows up in
        // findFirstVisibleItemPosition.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 600)
        // each letter before it takes two rows: its header and its poster
        assertEquals((letter.text[0] - 'A') * 2, (recycler.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun rowBookmarkIsStoredAndSentToTheServer() {
        giveThreePosters()
        val activity = openSearch()
        rows(activity)
        // Position 4 is "Ocean currents", that is P1. Its stored flag changes at once, while the
        // server copy is awaited because sending it is asynchronous.
        list(activity).findViewHolderForAdapterPosition(4)!!.itemView.findViewById<CheckBox>(R.id.bookmark)!!.performClick()
        assertEquals("1", stored("P1").bookmarked)
        waitUntil { serverBookmarks().contains("\"P1\"") }
    }

    @Test
    fun detailScreenBookmarksAndLoadsAudio() {
        // With hasAudio "1" and harvester id H1, the screen is expected to fetch H1.mp3; only the
        // audio view becoming visible is awaited.
        givePoster("posterID" to "P1", "posterTitle" to "Ocean currents", "posterHarvesterPID" to "H1", "hasAudio" to "1")
        PosterZipLoader(conference).download()
        stub.put("app/posters/audio/H1.mp3", "audio/mpeg", byteArrayOf(1, 2, 3))
        val intent = Intent(app, PosterDisplayActivity::class.java).putExtra(PosterDisplayActivity.POSTER_ID, "P1")
        val activity = Robolectric.buildActivity(PosterDisplayActivity::class.java, intent).setup().get()
        waitUntil { activity.findViewById<View>(R.id.audio).visibility == View.VISIBLE }

        val bookmark = activity.findViewById<Button>(R.id.bookmark)
        bookmark.performClick()
        // After the click the button text switches to the poster_bookmarked string.
        assertEquals(app.getString(R.string.poster_bookmarked), bookmark.text)
        assertEquals("1", stored("P1").bookmarked)
        waitUntil { serverBookmarks().contains("\"P1\"") }
    }

    @Test
    fun serverBookmarkListMarksExactlyThosePosters() {
        giveThreePosters()
        PosterZipLoader(conference).download()
        // P1 is bookmarked locally, but the server list below holds only P2 and P3, so after the
        // sync P1 is expected to be unmarked.
        stored("P1").also { it.toggleBookmark(account, true); PosterDao(app).update(it) }
        // a bookmarked poster of another event is not this sync's
        PosterDao(app).save(poster("posterID" to "Q1", "appEventID" to "E2", "bookmarked" to "1"))
        listOf("P2", "P3").forEach {
            stub.post("sync", "eventID" to "E1", "dataType" to "PosterData", "dataId" to it,
                "postData" to "eventID=E1&accountID=A1&posterID=$it&bookmarked=1")
        }
        // Opening the search screen is expected to run the sync.
        openSearch()
        // The expected result is P2 and P3 from the server, plus Q1 of the other event.
        assertEquals(listOf("P2", "P3", "Q1"), PosterDao(app).queryAll().filter { it.bookmarked == "1" }.map { it.posterID }.sorted())
    }

    @Test
    fun prefetcherQueuesThumbnailsPhotosAndBadges() {
        givePoster("posterID" to "P1", "posterTitle" to "Ocean currents", "thumbnail" to "p1.png", "presenterPhotoFileName" to "ada.jpg",
            "badges" to """{"badges":[{"imageUrl":"http://img/b1.png"},{"imageUrl":"http://img/b2.png"}]}""")
        givePoster("posterID" to "P2", "posterTitle" to "Budget forecasting")
        PosterZipLoader(conference).download()
        val session = NetworkSession()
        // The expected queue order is P1's thumbnail with size=200, the presenter photo under
        // photos/E1, then each badge URL as given. P2 has none of these fields and adds nothing.
        PosterImagePrefetcher(session, conference).prefetchImages()
        assertEquals(listOf(stub.baseUrl() + "app/posters/images/p1.png?size=200", stub.baseUrl() + "app/posters/photos/E1/ada.jpg",
            "http://img/b1.png", "http://img/b2.png"), session.queuedImages)
    }

    /**
     * Sets each field by reflection under its column name. getDeclaredField sees only fields
     * declared on PosterData itself, and an unknown name throws NoSuchFieldException.
     */
    private fun poster(vararg columns: Pair<String, String>) = PosterData().apply {
        columns.forEach { (column, value) -> PosterData::class.java.getDeclaredField(column).also { it.isAccessible = true }.set(this, value) }
    }

    @Test
    fun headerAndTitleRules() {
        val p = poster("posterTitle" to "ocean currents", "posterTitleSorting" to "ocean currents", "posterNumber" to "12",
            "posterDate" to "Mon", "startTime" to "9:00", "endTime" to "10:00", "posterTrack" to "Climate", "room" to "Hall A",
            "presenterFirstName" to "Ada", "presenterLastName" to "Byron", "hasAudio" to "1")
        // Builds a list item of p with the given flag bits; the expected header and title below
        // depend on which bits are set.
        fun item(flags: Int) = PosterListItem(p, conference, flags)
        // Here 16 with 2 gives "B" from the last name Byron, 2 alone gives date and start time,
        // and 4 gives the title's initial in upper case.
        assertEquals("B", item(16 or 2).getHeader())
        assertEquals("Mon 9:00", item(2).getHeader())
        assertEquals("O", item(4).getHeader())
        // A title that starts with a digit gets the "@" header, as do empty start and end times
        // under 32.
        assertEquals("@", PosterListItem(poster("posterTitle" to "3D maps"), conference, 4).getHeader())
        assertEquals("Climate", item(8).getHeader())
        assertEquals("9:00 - 10:00", item(32).getHeader())
        assertEquals("@", PosterListItem(poster("startTime" to "", "endTime" to ""), conference, 32).getHeader())
        // With no bits set there is no header.
        assertNull(item(0).getHeader())

        // 32768 with 2048 puts the number in brackets before the title, 2048 alone gives "last,
        // first", and no bits gives the bare title.
        assertEquals("(12) ocean currents", item(32768 or 2048).getTitleText())
        assertEquals("Byron, Ada", item(2048).getTitleText())
        assertEquals("ocean currents", item(0).getTitleText())
        // Bit 134217728 appends "(has audio)" to the number label and shows the audio indicator.
        assertEquals("12 (has audio)", item(134217728).getNumberLabel().toString())
        assertTrue(item(134217728).isAudioIndicatorVisible())
        assertFalse(item(0).isAudioIndicatorVisible())

        assertEquals("Mon", PosterDateMapper.INSTANCE.call(p))
        assertEquals("Mon, 9:00 - 10:00", PosterDateTimeMapper.INSTANCE.call(p).toString())
        assertEquals("Mon, 9:00 - 10:00", PosterScheduleMapper.INSTANCE.call(p).toString())
        assertEquals("Byron, Ada", PosterPresenterNameMapper.INSTANCE.call(p))
        // A missing last name appears as the literal "null" in the presenter name.
        assertEquals("null, Ada", PosterPresenterNameMapper.INSTANCE.call(poster("presenterFirstName" to "Ada")))
        assertEquals("Hall A", PosterRoomMapper.INSTANCE.call(p))
        assertEquals("Climate", PosterTrackMapper.INSTANCE.call(p))
    }

    @Test
    fun searchFilterMatchesAnyFieldIgnoringCase() {
        val posters = listOf(poster("posterTitle" to "Ocean"), poster("posterNumber" to "A7"), poster("presenterLastName" to "Gauss"),
            poster("topic" to "Tides"), poster("posterTrack" to "Finance"), poster("posterTitle" to "Other"))
        val filter = PosterSearchFilter()
        // An empty query returns the same list instance, not a copy.
        assertSame(posters, filter.filter(posters, ""))
        // Each query matches one of six posters through a different field (title, number, last
        // name, topic or track) in any case.
        assertEquals(1, filter.filter(posters, "OCEAN").size)
        assertEquals(1, filter.filter(posters, "a7").size)
        assertEquals(1, filter.filter(posters, "gauss").size)
        assertEquals(1, filter.filter(posters, "tides").size)
        assertEquals(1, filter.filter(posters, "finance").size)
    }
}
