package com.velnevio.mydefaultpname.appusers

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** Keeps the event's attendees ([AppUser]) in the local database. */
class AppUserRepository(context: Context) : DaoStore<AppUser, String>(context, AppUser::class.java) {
    fun saveUser(user: AppUser?) {
        save(user!!)
    }
}
