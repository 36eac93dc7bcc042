/*
 * Stores one user note as an ORMLite row whose integer id the database generates, tied to its
 * booth, company and event through their string ids.
 */
package com.velnevio.mydefaultpname.booths.notes

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** The user's notes on one exhibitor's booth. */
@DatabaseTable(tableName = "exhibitor_notes")
class ExhibitorNotesData {
    @DatabaseField(generatedId = true) var id: Int = 0
    @DatabaseField var notesBoothID: String? = null
    @DatabaseField var notesCompanyID: String? = null
    @DatabaseField var notesEventID: String? = null
    @DatabaseField var notesText: String? = null
}
