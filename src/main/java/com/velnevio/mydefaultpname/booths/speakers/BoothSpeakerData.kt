/*
 * Stores one booth speaker as an ORMLite row keyed by speakerID; email and phone are the contact
 * fields a restricted account's copy leaves out.
 */
package com.velnevio.mydefaultpname.booths.speakers

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** A speaker attached to a booth. */
@DatabaseTable(tableName = "booth_speakers")
class BoothSpeakerData {
    @DatabaseField(id = true) var speakerID: String? = null
    @DatabaseField var appEventID: String? = null
    @DatabaseField var boothID: String? = null
    @DatabaseField var name: String? = null
    @DatabaseField var email: String? = null
    @DatabaseField var phone: String? = null
}
