/*
 * Shows one attendee, looked up in the local database by the "accountID" intent extra, and lets
 * the user flip that attendee's bookmark with a checkbox. onCreate must create the store before
 * the lookup, and the shown attendee is kept in a field that refreshUser replaces.
 */
package com.velnevio.mydefaultpname.appusers.ui

import android.os.Bundle
import android.widget.CheckBox
import android.widget.TextView
import com.velnevio.GFOA2018.R
import com.velnevio.mydefaultpname.AppUtils
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.appusers.AppUserRepository
import com.velnevio.mydefaultpname.base.BaseActivity
import com.velnevio.mydefaultpname.repository.QueryParams

/** An attendee's details (extra "accountID") with the bookmark the user keeps on them. */
class AppUserDetailsActivity : BaseActivity() {
    private var user: AppUser? = null
    private var store: AppUserRepository? = null
    private val bookmark by lazy { BookmarkToggleAction(this) }

    fun getAppUser(): AppUser? = user

    fun getAppUserStore(): AppUserRepository? = store

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_user_details)
        store = AppUserRepository(this)
        // A missing extra puts null into the query; whatever findOne returns, null included, goes
        // straight to refreshUser.
        refreshUser(store!!.findOne(QueryParams().apply { put("accountID", intent.getStringExtra("accountID")) }))
        findViewById<CheckBox>(R.id.bookmark).setOnClickListener { bookmark.toggleBookmark() }
    }

    /** Shows [appUser]. */
    fun refreshUser(appUser: AppUser?) {
        user = appUser
        // listOfNotNull drops missing parts, so "Ann" with no last name shows "Ann" with no
        // trailing space, and a null user shows an empty name.
        findViewById<TextView>(R.id.userName).text = listOfNotNull(appUser?.firstName, appUser?.lastName).joinToString(" ")
        findViewById<CheckBox>(R.id.bookmark).isChecked = AppUtils.isTrueFlag(appUser?.bookmarked)
    }
}
