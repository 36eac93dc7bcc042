package com.velnevio.mydefaultpname.account

import android.content.Intent
import android.os.Bundle
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.ContainerLoadActivity
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.apps.AppsNavigator
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.repository.QueryParams

/**
 * Logs the account out of the event given as extra `eventId` (its logged-in state, stored account and the
 * saved login ids) and returns to the app's start.
 */
class LogoutPopupActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val eventId = intent.getStringExtra("eventId")
        val apps = AppsNavigator(this)
        apps.query(QueryParams().apply { put("eventID", eventId) })?.let { it.loggedIn = false; apps.save(it) }
        val accounts = AppDatabase.getInstance(this).accountDao()
        accounts.delete(accounts.queryForEq("appEventID", eventId))
        if (EventScribeApplication.getAccountDetails()?.appEventID == eventId) EventScribeApplication.setCurrentAccount(null)
        AppUtils.saveLoginIds(null, null)
        startActivity(Intent(this, ContainerLoadActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
        finish()
    }
}
