/*
 * Reads sessions by id through the app database's DAO; a null id gives null without any query, and
 * ORMLite's queryForId gives null for an unknown id.
 */
package com.velnevio.mydefaultpname.sessions

import android.content.Context
import com.velnevio.mydefaultpname.conference.Conference
import com.velnevio.mydefaultpname.repository.AppDatabase

/** Finds the event's sessions in the local database. */
class SessionLookup(context: Context, private val event: Conference?) {
    private val dao = AppDatabase.getInstance(context).dao<Session, String>(Session::class.java)

    fun findById(id: String?): Session? = id?.let { dao.queryForId(it) }
}
