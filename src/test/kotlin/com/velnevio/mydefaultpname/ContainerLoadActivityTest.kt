/*
 * Robolectric tests of the container launch against a stub server. Each test launches through
 * launchContainer, whose service check requires the download service, and then checks what
 * follows. The tests cover the settings saved on the first run and the storage request, the
 * answers from the update flow, a denied storage request and a missing network. JUnit makes a new
 * instance for each test, so each test gets its own stub, which is stopped after it.
 */
package com.velnevio.mydefaultpname

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.home.HomeActivity
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import com.velnevio.mydefaultpname.settings.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ContainerLoadActivityTest {
    /**
     * A fresh stub server for each test instance; stop() shuts it down after every test.
     */
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = stub.stop()

    /** The update check ends in the download service, which fetches the container data. */
    private fun launch(): ContainerLoadActivity = launchContainer(stub, "E1", "C1") {
        // Any service the launch starts other than the download service fails the test right at
        // launch.
        assertEquals(JanusDownloadService::class.java.name, it.component!!.className)
    }

    @Test
    fun launchDownloadsSavesSettingsAndAsksForStorage() {
        val activity = launch()
        // The first run saves exactly one settings row, and the application also holds those
        // settings in memory.
        assertEquals(1, SettingsStore(app).findAll().size)
        assertNotNull(EventScribeApplication.getSettings())
        // the container event and the first-run setup each asked for storage with code 3: one answer serves both
        val asked = shadowOf(activity).lastRequestedPermission
        // Code 3 is the storage request code that both callers share.
        assertEquals(3, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        // The grant array has two entries. Granting answers both waiting requests at once; after
        // that the launch opens the home screen, stores the event id and finishes.
        activity.onRequestPermissionsResult(3, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(HomeActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("E1", app.getSharedPreferences("app", Context.MODE_PRIVATE).getString("loginEventId", null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anAcceptedOrFailedUpdateFlowGoesOnToTheDownloadService() {
        val activity = launch()
        // what the update flow (request code 100) answers: accepted (a flexible update downloads on) or failed
        for (result in intArrayOf(Activity.RESULT_OK, Activity.RESULT_FIRST_USER)) {
            // The update flow's answer is delivered by hand with request code 100. Both the
            // accepted and the failed answer must lead to a start of the download service.
            shadowOf(activity).callOnActivityResult(100, result, null)
            assertEquals(JanusDownloadService::class.java.name, shadowOf(app).nextStartedService?.component?.className)
        }
    }

    @Test
    fun aDenialReachesEachStorageRequestOnce() {
        val activity = launch()
        val asked = shadowOf(activity).lastRequestedPermission
        val toasts = ShadowToast.shownToastCount()
        // Every requested permission is denied, one result per requested entry.
        activity.onRequestPermissionsResult(3, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // each callback once, as denied
        assertEquals(toasts + 2, ShadowToast.shownToastCount())
        assertEquals(app.getString(R.string.storage_denied), ShadowToast.getTextOfLatestToast())
        // The event id is still stored under loginEventId after a denial.
        assertEquals("E1", app.getSharedPreferences("app", Context.MODE_PRIVATE).getString("loginEventId", null))
    }

    @Test
    fun withoutConnectionItToastsAndFinishes() {
        // With no active network, the launch must stop at its connection check, show the
        // check_internet toast and finish.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = launch()
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
