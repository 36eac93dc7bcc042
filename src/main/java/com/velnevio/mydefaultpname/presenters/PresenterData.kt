package com.velnevio.mydefaultpname.presenters

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.velnevio.mydefaultpname.AppUtils

/** A presenter of a presentation, one row of the local database. */
@DatabaseTable(tableName = "presenters")
class PresenterData {
    @DatabaseField(generatedId = true) var rowId: Int = 0
    @DatabaseField var id: String? = null
    @DatabaseField var presentationID: String? = null
    @DatabaseField var appEventID: String? = null
    /** The presenter's numeric speaker id on the server (slide sets, handouts). */
    @JvmField @DatabaseField var hid: String? = null
    @DatabaseField var fulln: String? = null
    @DatabaseField var org: String? = null
    @DatabaseField var photo: String? = null
    @DatabaseField var vip: String? = null
    @DatabaseField var role: String? = null
    @DatabaseField var handoutUrl: String? = null
    @DatabaseField var handoutToken: String? = null

    fun isVip() = AppUtils.isFlagSet(vip)
}
