package com.velnevio.mydefaultpname.core.domain.repository.location

import android.location.Location
import io.reactivex.rxjava3.core.Single

interface LocationRepository {
    /** The device's last known location; fails when there is none. */
    fun getCurrentLocation(): Single<Location>
}
