package com.velnevio.mydefaultpname.booths

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** The event's booths in the local database. */
class BoothStore(context: Context) : DaoStore<BoothData, String>(context, BoothData::class.java)
