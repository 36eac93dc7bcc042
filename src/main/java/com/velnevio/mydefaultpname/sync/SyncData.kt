package com.velnevio.mydefaultpname.sync

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** One record waiting to be sent to the server. */
@DatabaseTable(tableName = "sync_data")
class SyncData {
    @DatabaseField(generatedId = true) var id: Int = 0
    @DatabaseField var eventId: String? = null
    @DatabaseField var dataId: String? = null
    @DatabaseField var dataType: String? = null
    @DatabaseField var postData: String? = null
}
