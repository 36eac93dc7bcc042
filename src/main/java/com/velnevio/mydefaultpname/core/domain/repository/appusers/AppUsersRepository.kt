package com.velnevio.mydefaultpname.core.domain.repository.appusers

import com.velnevio.mydefaultpname.appusers.AppUser
import io.reactivex.rxjava3.core.Single

/** The event's attendees in the local database. */
interface AppUsersRepository {
    fun getAppUser(accountId: String, eventId: String, clientId: String): Single<AppUser>

    /** One page (from 1) of the login event's attendees, in account id order. */
    fun getAppUsers(page: Int): Single<List<AppUser>>
}
