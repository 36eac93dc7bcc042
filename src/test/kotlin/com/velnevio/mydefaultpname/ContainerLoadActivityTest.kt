package com.velnevio.mydefaultpname

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.provider.Settings
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.janus.JanusDownloadService
import com.velnevio.mydefaultpname.settings.SettingsStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.StubServer

@RunWith(RobolectricTestRunner::class)
class ContainerLoadActivityTest {
    private val stub = startStub()
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun stop() = stub.stop()

    private fun launch(): ContainerLoadActivity {
        stub.put("app/update", "application/json", """{"version":1.0,"isCritical":false,"appStoreUrl":"market://details"}""".toByteArray())
        stub.put("janus/container", "application/json", """{"eventId":"E1","clientId":"C1"}""".toByteArray())
        val activity = Robolectric.buildActivity(ContainerLoadActivity::class.java).setup().get()
        // the update check ends in the download service, which fetches the container data
        waitUntil { shadowOf(app).peekNextStartedService() != null }
        assertEquals(JanusDownloadService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        Robolectric.buildService(JanusDownloadService::class.java).create().get().download()
        waitUntil { true }
        return activity
    }

    @Test
    fun launchDownloadsSavesSettingsAndAsksForStorage() {
        val activity = launch()
        assertEquals(1, SettingsStore(app).findAll().size)
        assertNotNull(EventScribeApplication.getSettings())
        // the container event and the first-run setup each asked for storage with code 3
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(3, asked.requestCode)
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE))
        activity.onRequestPermissionsResult(3, asked.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED))
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
        assertEquals("E1", app.getSharedPreferences("app", Context.MODE_PRIVATE).getString("loginEventId", null))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutConnectionItToastsAndFinishes() {
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        val activity = launch()
        assertEquals(app.getString(R.string.check_internet), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)
    }
}
