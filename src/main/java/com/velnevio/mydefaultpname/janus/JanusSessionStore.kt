/*
 * Inserts container sessions through an ORMLite DAO of the app database; create fills in the
 * generated id.
 */
package com.velnevio.mydefaultpname.janus

import android.content.Context
import com.velnevio.mydefaultpname.repository.AppDatabase

/** The stored container sessions. */
class JanusSessionStore(context: Context) {
    private val dao = AppDatabase.getInstance(context).dao<JanusSession, Int>(JanusSession::class.java)

    fun insert(session: JanusSession) {
        dao.create(session)
    }
}
