/*
 * Tests the lead repository, and the view models built on it, against the stub server and the
 * app's database. setUp clears finished work and sets the login ids, device id and an account with
 * lead config 7 version 2. It also adds one free-response question, exhibitor ids and four
 * attendees. Tests toggle the network through the shadow connectivity. Offline writes are checked
 * two ways: as local rows with their sync flags off, and as WorkManager work counted by tag.
 * runQueued builds LeadSyncWorker directly and runs that queued work on the test thread. The
 * filter tests use a fixed list of four leads.
 */
package com.velnevio.mydefaultpname.leadretrieval

import android.net.ConnectivityManager
import android.provider.Settings
import androidx.lifecycle.LiveData
import androidx.work.WorkManager
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ForegroundUpdater
import androidx.work.ProgressUpdater
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.velnevio.mydefaultpname.architecture.data.workmanager.leadretrieval.LeadSyncWorker
import com.google.gson.Gson
import com.j256.ormlite.table.TableUtils
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.architecture.data.entity.local.leadretrieval.LeadEntity
import com.velnevio.mydefaultpname.architecture.domain.model.leadretrieval.Lead
import com.velnevio.mydefaultpname.architecture.domain.util.Result
import com.velnevio.mydefaultpname.architecture.ui.feature.leadretrieval.settings.LeadSettingsViewModel
import com.velnevio.mydefaultpname.home.HomeViewModel
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.get
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class LeadRepositoryTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication() as EventScribeApplication
    private val database = AppDatabase.getInstance(app)
    private val local = app.component.leadLocalDataSource()

    @Before
    fun setUp() {
        // pruneWork removes finished work, so queued() counts mostly what this test enqueues.
        WorkManager.getInstance(app).pruneWork().result.get()
        AppUtils.saveLoginIds("E1", "C1")
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "device-1")
        EventScribeApplication.setCurrentAccount(Gson().fromJson(
            """{"accountID":"900","leadJsonObject":{"configInfo":{"leadConfigId":7,"leadConfigVersion":2},
               "availableQuestions":[{"id":1,"title":"Budget?","type":"freeResponse"}],"exhibitor":{"id":5,"eventId":11}}}""",
            AccountDetails::class.java))
        attendees(app, "101 Ada Lovelace Acme", "102 Alan Turing Acme", "103 Grace Hopper Navy", "104 Barbara Liskov MIT")
    }

    @After
    fun stop() = stub.stop()

    private fun repository() = app.component.leadRepository()

    private fun scan(leadAccountId: Int) = repository().sendScannedLead(
        "E1", 7, "900", 2, "device-1", "Pixel", leadAccountId, 33, "guid-$leadAccountId", "2024-05-01 9:30:00"
    ).blockingGet()

    private val connectivity = app.getSystemService(ConnectivityManager::class.java)!!
    /**
     * Captured at construction so that offline(false) restores the original network.
     */
    private val network = connectivity.activeNetworkInfo

    private fun offline(offline: Boolean) = shadowOf(connectivity).setActiveNetworkInfo(if (offline) null else network)

    private fun storedLead(id: String) = local.getLead(id).blockingGet()

    private fun queued(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().size

    /** Runs the sync worker of each work queued with [tag], as WorkManager would, and gives their results. */
    private fun runQueued(tag: String) = WorkManager.getInstance(app).getWorkInfosByTag(tag).get().map {
        // A direct executor runs each task on the calling thread, so doWork returns its result
        // synchronously. The worker gets the queued work's id and tags but empty input data. Its
        // progress and foreground updaters throw, so a worker that used them would fail the test.
        val direct = Executor { it.run() }
        LeadSyncWorker(app, WorkerParameters(it.id, Data.EMPTY, it.tags, WorkerParameters.RuntimeExtras(), 0, 0, direct,
            WorkManagerTaskExecutor(direct), WorkerFactory.getDefaultWorkerFactory(),
            ProgressUpdater { _, _, _ -> throw UnsupportedOperationException() },
            ForegroundUpdater { _, _, _ -> throw UnsupportedOperationException() })).doWork()
    }

    private fun serverLeads() = stub.get("leads/list?eventId=E1")

    /**
     * Polls until the LiveData holds a value past LOADING, then returns that success or error.
     */
    private fun <T> LiveData<Result<T>>.settled(): Result<T> {
        waitUntil { value != null && value!!.status != Result.Status.LOADING }
        return value!!
    }

    @Test
    fun leadListIsFetchedSavedAndSortedByNameAndComesFromTheDatabaseOffline() {
        licensed(app)
        // the server takes the scanned leads' profiles from the event's attendees
        stub.put("leads/attendees/E1", "text/plain",
            "accountID=101&fn=Ada&ln=Lovelace\naccountID=103&fn=Grace&ln=Hopper\naccountID=104&fn=Barbara&ln=Liskov".toByteArray())
        listOf(101, 103, 104).forEach { scan(it) }
        // Clearing the lead table makes fetchLeadList rebuild the list from the server. It is then
        // sorted by last name: Hopper, Liskov, Lovelace. This gives index H at 0 and L at 1, with
        // header counts 1 and 2. Lead 103, the second scan, comes back stored with server id 2.
        TableUtils.clearTable(database.connectionSource, LeadEntity::class.java)

        val list = repository().fetchLeadList().blockingGet()
        assertEquals(listOf("Hopper", "Liskov", "Lovelace"), list.leads.map { it.ln })
        assertEquals(listOf("H" to 0, "L" to 1), list.indexItems.map { it.letter to it.position })
        assertEquals(listOf(1, 2), list.headers.map { it.count })
        assertEquals("Name", list.selectedCategory)
        assertEquals("2", storedLead("103").leadId)

        offline(true)
        // Offline, the same sorted list comes from the rows the previous fetch saved.
        assertEquals(listOf("Hopper", "Liskov", "Lovelace"), repository().fetchLeadList().blockingGet().leads.map { it.ln })
    }

    @Test
    fun scannedLeadIsStoredWithItsServerIdAndOfflineIsQueuedThenSentByTheWorkerWhichRetriesOffline() {
        licensed(app)
        assertEquals("Ada Lovelace", scan(101).lead.fullName)
        // An online scan stores the id the server gave, here "1" as the first lead.
        assertEquals("1", storedLead("101").leadId)

        offline(true)
        val result = scan(102)
        assertEquals("Alan Turing", result.lead.fullName)
        assertEquals("Acme", result.lead.company)
        // Offline, the scan still returns the attendee's name and company but stores no server id.
        // One SCANNED_LEAD work item is queued.
        assertNull(storedLead("102").leadId)
        waitUntil { queued("SCANNED_LEAD") == 1 }
        // still offline: the worker asks to be retried and queues no more work
        assertEquals(listOf(ListenableWorker.Result.retry()), runQueued("SCANNED_LEAD"))
        assertEquals(1, queued("SCANNED_LEAD"))

        offline(false)
        // Back online, the worker registers the lead, storing server id 2 and sync true. The
        // server row carries fulln2 as "Turing, Alan".
        assertEquals(listOf(ListenableWorker.Result.success()), runQueued("SCANNED_LEAD"))
        assertEquals("2", storedLead("102").leadId)
        assertTrue(storedLead("102").sync)
        assertTrue(serverLeads().contains("\"fulln2\":\"Turing, Alan\""))
    }

    @Test
    fun ratingNotesAnswersAndTagsReachTheServerSyncedAndOfflineAreQueued() {
        licensed(app)
        scan(103)
        val repository = repository()
        // Each update returns true once the server took it. The stored row then holds the values
        // and all four synced flags set.
        assertTrue(repository.updateLeadRating("103", 4).blockingGet())
        assertTrue(repository.updateLeadNotes("103", "Wants a demo").blockingGet())
        assertTrue(repository.updateLeadQuestions("103", """[{"questionId":1,"answers":["10k"]}]""").blockingGet())
        assertTrue(repository.updateLeadActionTags("103", "2,5").blockingGet())
        storedLead("103").run {
            assertEquals(listOf("4", "Wants a demo", "2,5"), listOf(stars, notes, tags))
            assertEquals(listOf("10k"), leadAnswerList.single().answers)
            assertTrue(ratingSynced && notesSynced && questionsSynced && tagsSynced)
        }
        assertTrue(serverLeads().contains("\"stars\":\"4\",\"notes\":\"Wants a demo\""))

        offline(true)
        // Offline, each update returns false but still stores its value locally with its synced
        // flag off. Each kind queues one work item under its own tag.
        assertFalse(repository.updateLeadRating("103", 2).blockingGet())
        assertFalse(repository.updateLeadNotes("103", "Call back").blockingGet())
        assertFalse(repository.updateLeadQuestions("103", "[]").blockingGet())
        assertFalse(repository.updateLeadActionTags("103", "1").blockingGet())
        storedLead("103").run {
            assertEquals(listOf("2", "Call back", "1", "[]"), listOf(stars, notes, tags, leadQuestions))
            assertFalse(ratingSynced || notesSynced || questionsSynced || tagsSynced)
        }
        waitUntil { listOf("RATING", "NOTES", "QUESTIONS", "TAGS").all { queued(it) == 1 } }
    }

    @Test
    fun aProfileUpdateKeepsTheLeadsEventScanDateAndUnsentNotes() {
        licensed(app)
        scan(101)
        offline(true)
        repository().updateLeadNotes("101", "Call back").blockingGet()
        offline(false)
        // Notes saved offline are still unsent when the profile is updated online. The stored row
        // must keep the scan's event, client and date, gain the new position, and leave
        // notesSynced false.
        assertTrue(repository().updateLeadProfile(repository().getLocalLead("101").blockingGet().apply { pos = "CTO" }).blockingGet())
        storedLead("101").run {
            assertEquals(listOf("E1", "C1", "2024-05-01 9:30:00", "CTO"), listOf(eventId, clientId, dateScanned, pos))
            assertFalse(notesSynced)
        }
    }

    /**
     * Every lead built here has fulln2 as "Last, First", position CTO and state OH.
     */
    private fun lead(fn: String, ln: String, org: String?, stars: String) = Lead().apply {
        this.fn = fn; this.ln = ln; fulln2 = "$ln, $fn"; this.org = org; this.stars = stars; pos = "CTO"; state = "OH"
    }

    private val leads = listOf(
        lead("Ada", "Lovelace", "Acme", "3"), lead("Alan", "Turing", "Acme", "5"),
        lead("Grace", "Hopper", "Navy", "4"), lead("Barbara", "Liskov", "MIT", "5"),
    )

    @Test
    fun filterAndCategoryListsFollowTheirSortKey() {
        val repository = repository()
        // Org keeps one lead per organisation, sorted by organisation
        repository.getFilteredList(leads, "Org", "a").blockingGet().run {
            assertEquals(listOf("Acme", "Navy"), this.leads.map { it.org })
            assertEquals(listOf("A", "N"), indexItems.map { it.letter })
        }
        // Rating sorts from the highest
        assertEquals(listOf("5", "4", "3"), repository.getFilteredList(leads, "Rating", "").blockingGet().leads.map { it.stars })
        // Name searches the name fields and the organisation, sorted by last name
        assertEquals(listOf("Liskov", "Lovelace", "Turing"), repository.getFilteredList(leads, "Name", "l").blockingGet().leads.map { it.ln })
        // a category list is the leads of one value, sorted and sectioned by name
        repository.getCategoryList(leads, "Org", "acme").blockingGet().run {
            assertEquals(listOf("Lovelace", "Turing"), this.leads.map { it.ln })
            assertEquals("Name", selectedCategory)
            assertEquals(listOf("L" to 0, "T" to 1), indexItems.map { it.letter to it.position })
        }
    }

    /**
     * Turns a success into an AssertionError, whose message is null, and an error into the thrown
     * exception. The caller compares the error message, and a success fails that comparison.
     */
    private fun error(single: io.reactivex.rxjava3.core.Single<*>) = single.map<Throwable> { AssertionError() }.onErrorReturn { it }.blockingGet()

    @Test
    fun licenseRequestIsRefusedAndTheAppReportsNoLicense() {
        // a scan without a licence (the scanner's LICENSE_ID -1) is refused
        assertEquals("No lead-retrieval license is available for this device", error(repository().sendScannedLead(
            "E1", 7, "900", 2, "device-1", "Pixel", 101, -1, "guid-101", "2024-05-01 9:30:00")).message)
        assertEquals("[]", serverLeads())
        // View models come from the app's own factory, so they use the same repository and stub.
        // Each licence and registration call must settle in ERROR.
        val factory = app.component.viewModelFactory()
        val settings = factory.create(LeadSettingsViewModel::class.java)
        settings.getLicenseFromServer("device-1", "Pixel")
        assertEquals("No lead-retrieval license is available for this device", settings.licenseRequestResult.settled().error!!.message)
        settings.loadLicense()
        assertEquals(Result.Status.ERROR, settings.licenseResult.settled().status)

        val home = factory.create(HomeViewModel::class.java)
        home.registerDevice("device-1", "Pixel")
        assertEquals(Result.Status.ERROR, home.registrationLiveData().settled().status)
        home.fetchLicense()
        assertEquals(Result.Status.ERROR, home.licenseLiveData().settled().status)
    }

    @Test
    fun rulesTheListsRestOn() {
        val repository = repository()
        // This lead differs from the four built by lead() in having no fulln2, position or state.
        // The filtered list keeps 4 of the 5 leads, headed H, L and T.
        val nameless = Lead().apply { fn = "No"; ln = "Name"; org = "Acme"; stars = "1" }
        // an empty filter keeps every lead with a name; headers are upper-case first letters
        repository.getFilteredList(leads + nameless, "Name", "").blockingGet().run {
            assertEquals(4, this.leads.size)
            assertEquals(listOf("H", "L", "T"), headers.map { it.header })
        }
        // the lead list's categories start with Name
        licensed(app)
        // Categories are keyed by position as strings, and "0" holds Name.
        assertEquals("Name", repository.fetchLeadList().blockingGet().categories["0"])
    }

    @Test
    fun aLeadWithoutServerIdIsRegisteredBeforeAnUpdateAndAnUnknownIdFailsAfterStoringIt() {
        licensed(app)
        offline(true)
        scan(104)
        offline(false)
        // Lead 104 was scanned offline and has no server id. The online rating update first gets
        // it registered, storing id "1", then marks the rating synced.
        assertTrue(repository().updateLeadRating("104", 5).blockingGet())
        assertEquals("1", storedLead("104").leadId)
        assertTrue(storedLead("104").ratingSynced)

        // the server does not know the lead: the error reaches the caller, the notes wait for sync
        local.updateLead(storedLead("104").apply { leadId = "999" }).blockingAwait()
        assertEquals("Unknown lead 999", error(repository().updateLeadNotes("104", "Lost")).message)
        assertFalse(storedLead("104").notesSynced)
        waitUntil { queued("NOTES") == 1 }
    }
}
