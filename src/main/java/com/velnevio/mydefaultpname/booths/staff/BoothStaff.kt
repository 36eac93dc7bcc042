package com.velnevio.mydefaultpname.booths.staff

import java.io.Serializable

/** One member of a booth's staff. */
class BoothStaff : Serializable {
    var id: Int = 0
    var name: String? = null
    var title: String? = null
    var subtitle: String = ""
    var photoUrl: String? = null
}
