/*
 * Two repositories that wrap blocking lookups in RxJava Singles. The work runs only when a
 * subscriber subscribes, and a missing result fails the Single instead of emitting null.
 */
package com.velnevio.mydefaultpname.leadretrieval.data.datasource

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import com.velnevio.mydefaultpname.EventScribeApplication
import com.velnevio.mydefaultpname.appusers.AppUser
import com.velnevio.mydefaultpname.core.domain.repository.appusers.AppUsersRepository
import com.velnevio.mydefaultpname.core.domain.repository.location.LocationRepository
import com.velnevio.mydefaultpname.repository.AppDatabase
import io.reactivex.rxjava3.core.Single
import javax.inject.Inject

class AppUsersRepositoryImpl @Inject constructor(database: AppDatabase) : AppUsersRepository {
    private val users = database.appUserDao()

    /**
     * All three columns must match, and when several rows match only the first is returned.
     */
    override fun getAppUser(accountId: String, eventId: String, clientId: String): Single<AppUser> = Single.fromCallable {
        users.queryBuilder().where().eq("accountID", accountId).and().eq("appEventID", eventId).and().eq("appClientID", clientId)
            .queryForFirst() ?: throw NoSuchElementException("No attendee $accountId")
    }

    /**
     * Pages are 1-based with 20 rows each, ordered by accountID and limited to the current app
     * event; page 3 gives offset 40, which is rows 41 to 60.
     */
    override fun getAppUsers(page: Int): Single<List<AppUser>> = Single.fromCallable {
        users.queryBuilder().orderBy("accountID", true).offset((page - 1) * PAGE_SIZE.toLong()).limit(PAGE_SIZE.toLong())
            .apply { where().eq("appEventID", EventScribeApplication.getAppInfoInstance().eventID) }.query()
    }

    private companion object {
        const val PAGE_SIZE = 20
    }
}

class LocationRepositoryImpl @Inject constructor(private val application: Application) : LocationRepository {
    @SuppressLint("MissingPermission")
    override fun getCurrentLocation(): Single<Location> = Single.fromCallable {
        val manager = application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
            ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            ?: throw IllegalStateException("The device's location is not known")
    }
}
