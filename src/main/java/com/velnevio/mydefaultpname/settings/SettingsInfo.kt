package com.velnevio.mydefaultpname.settings

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/** The device's app settings; one row, saved with defaults on the first run. */
@DatabaseTable(tableName = "settings")
class SettingsInfo {
    @DatabaseField(generatedId = true)
    var id: Int = 0

    /** Downloads wait for wi-fi. */
    @DatabaseField
    var isWifiOnly: Boolean = false
}
