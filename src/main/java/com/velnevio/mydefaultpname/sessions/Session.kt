/*
 * ORMLite stores each session as one row of the sessions table, keyed by its string id.
 */
package com.velnevio.mydefaultpname.sessions

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A session (a block of presentations). */
@DatabaseTable(tableName = "sessions")
class Session {
    @DatabaseField(id = true) var id: String? = null
    @DatabaseField var number: String? = null
    @DatabaseField var name: String? = null
}
