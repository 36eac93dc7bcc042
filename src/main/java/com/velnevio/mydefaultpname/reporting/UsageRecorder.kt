/*
 * Counts started screens across the app so that one usage session runs from the first screen
 * starting to the last one stopping. It then stores the session's length for the logged-in
 * account.
 */
package com.velnevio.mydefaultpname.reporting

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.os.SystemClock
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.repository.AppDatabase

/** Records a [UsageSession] for the logged-in account each time the app's screens go out of sight. */
class UsageRecorder : Application.ActivityLifecycleCallbacks {
    private var started = 0
    private var startMillis = 0L

    override fun onActivityStarted(activity: Activity) {
        // Only a start from zero sets the clock. elapsedRealtime is monotonic, so changes to the
        // wall clock do not skew durations.
        if (started++ == 0) startMillis = SystemClock.elapsedRealtime()
    }

    override fun onActivityStopped(activity: Activity) {
        if (--started > 0) return
        // When nobody is logged in the time is dropped, but the count is already back at zero.
        val account = EventScribeApplication.getAccountDetails() ?: return
        AppDatabase.getInstance(activity).dao<UsageSession, Int>(UsageSession::class.java).create(UsageSession().apply {
            appClientID = account.appClientID
            appEventID = account.appEventID
            durationMillis = SystemClock.elapsedRealtime() - startMillis
        })
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
