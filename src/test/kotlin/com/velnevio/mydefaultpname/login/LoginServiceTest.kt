/*
 * Robolectric tests run LoginService as a started service against the stub and inspect what it
 * posts on the default EventBus and what it stores. The test instance subscribes to every event
 * type and records each one in a list. login() builds the service intent, starts it, waits up to
 * ten seconds for the wanted event or an error event, and returns the single event of the wanted
 * type. One test walks a first login through the container download and checks the stored account,
 * app, preferences, session and scheduled work. The others check the error text for unknown
 * accounts or events and for a missing network.
 */
package com.velnevio.mydefaultpname.login

import android.content.Context
import android.net.ConnectivityManager
import androidx.work.WorkManager
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.account.AccountDetails
import com.velnevio.mydefaultpname.apps.AppInfo
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.events.ErrorEvent
import com.velnevio.mydefaultpname.events.LoginErrorEvent
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import com.velnevio.mydefaultpname.janus.JanusSession
import com.velnevio.mydefaultpname.janus.settings.JanusSettingsEvent
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.repository.QueryParams
import com.velnevio.mydefaultpname.startStub
import com.velnevio.mydefaultpname.waitUntil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()
    /**
     * A CopyOnWriteArrayList is used because events can be added from threads other than the one
     * that scans the list in waitUntil and filterIsInstance.
     */
    private val posted = CopyOnWriteArrayList<Any>()

    /**
     * Declared for Any, and EventBus matches an event against the subscriber types of its
     * superclasses by default, so every posted event is recorded.
     */
    @Subscribe
    fun onEvent(event: Any) {
        posted.add(event)
    }

    @Before
    fun setUp() {
        EventBus.getDefault().register(this)
        // Each test starts with launchpad account A1 of event E1 on the stub.
        stub.put("launchpad/accounts/E1/A1", "application/json", """{"accountID":"A1","appEventID":"E1"}""".toByteArray())
    }

    @After
    fun tearDown() {
        EventBus.getDefault().unregister(this)
        stub.stop()
    }

    /**
     * The reified T lets both the wait and the filter test the requested class. The wait also ends
     * on LoginErrorEvent or ErrorEvent, so when an error arrives instead of T, single() throws.
     * single() also throws when two T events are recorded, which is why tests clear posted between
     * logins.
     */
    private inline fun <reified T> login(accountId: String, eventId: String, showPoster: Boolean = true): T {
        val intent = LoginService.createIntent(app, accountId, eventId, "C1", showPoster)
        // The service is created and given one start command (flags 0, start id 1) carrying the
        // login intent.
        Robolectric.buildService(LoginService::class.java, intent).create().startCommand(0, 1)
        waitUntil(10000) { posted.any { it is T || it is LoginErrorEvent || it is ErrorEvent } }
        return posted.filterIsInstance<T>().single()
    }

    /**
     * Looks up the stored app info whose eventID column equals eventId.
     */
    private fun appOf(eventId: String) = AppsNavigator(app).query(QueryParams().apply { put("eventID", eventId) })

    @Test
    fun newUserLogsInThroughTheContainer() {
        // the container names event E1; its app (login address) is loaded at the first login
        stub.put("janus/container", "application/json", """{"eventId":"E1","clientId":"C1"}""".toByteArray())
        // download() runs the container download on the service object before E1's app description
        // is put on the stub. The login itself must therefore fetch that description, with its
        // launchpad URL and navigation colour.
        Robolectric.buildService(JanusDownloadService::class.java).create().get().download()
        stub.put("janus/apps/E1", "application/json",
            """{"eventID":"E1","clientID":"C1","launchpadUrl":"${stub.baseUrl()}launchpad/login","config":{"navBgColor":"#123456"}}""".toByteArray())
        // a slow network: a request whose headers are late holds the stub's one handler thread for 2.5 s
        val late = Socket("127.0.0.1", stub.port()).apply { getOutputStream().write("GET / HTTP/1.1\r\n".toByteArray()) }
        // The socket is closed on another thread after 2.5 s, which frees the handler. The login
        // has to ride out that delay within its ten-second wait.
        thread { Thread.sleep(2500); late.close() }

        login<LoginSuccessEvent>("A1", "E1", showPoster = false)

        // the event comes with the config of its description and the logged-in account
        val event = Conference.getConference("E1")!!
        // The colour comes from the app description put on the stub, which shows the login loaded
        // it.
        assertEquals("#123456", event.config.navBgColor)
        assertEquals("A1", event.account.accountID)

        // The stored account row keeps the client id passed in the intent.
        val stored = AppDatabase.getInstance(app).accountDao().queryForId("A1")
        assertEquals("C1", stored.appClientID)
        assertTrue(stored.postersDownloaded)
        assertEquals("A1", EventScribeApplication.getAccountDetails()!!.accountID)
        assertTrue(appOf("E1")!!.loggedIn)
        assertEquals("E1", app.getSharedPreferences("app", Context.MODE_PRIVATE).getString("loginEventId", null))
        assertEquals("E1", AppDatabase.getInstance(app).dao<JanusSession, Int>(JanusSession::class.java).queryForAll().single().eventId)
        // Exactly one unique work named containerWork is expected after the login.
        assertEquals(1, WorkManager.getInstance(app).getWorkInfosForUniqueWork("containerWork").get().size)
        assertTrue(posted.any { it is JanusSettingsEvent })
    }

    @Test
    fun failedLoginsPostTheLoginError() {
        // Storing E1's app directly gives the login its launchpad URL without any container
        // download.
        AppsNavigator(app).save(AppInfo().apply {
            eventID = "E1"; clientID = "C1"; launchpadUrl = stub.baseUrl() + "launchpad/login"
        })
        // an id the launchpad does not know: its message
        assertEquals("No account was found for id X9.", login<LoginErrorEvent>("X9", "E1").error)
        assertNull(AppDatabase.getInstance(app).accountDao().queryForId("X9"))
        assertTrue(posted.none { it is LoginSuccessEvent })
        // an event neither stored nor named by the container: the generic message
        posted.clear()
        assertTrue(login<LoginErrorEvent>("A1", "E2").error.startsWith("Error logging in."))
        // an account of an event not stored here: the generic message
        stub.put("launchpad/accounts/E1/A2", "application/json", """{"accountID":"A2","appEventID":"E9"}""".toByteArray())
        posted.clear()
        assertTrue(login<LoginErrorEvent>("A2", "E1").error.startsWith("Error logging in."))
    }

    @Test
    fun withoutNetworkItPostsTheConnectionError() {
        // A null active network makes the connectivity manager report no connection, so the
        // service posts an ErrorEvent with the connection message instead of a login error.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals("Internet Connection is down.  Please check internet and try again later.",
            login<ErrorEvent>("A1", "E1").message)
    }
}
