package com.velnevio.mydefaultpname.sponsors

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** The sponsors kept in the local database. */
class SponsorRepository(context: Context) : DaoStore<SponsorData, Int>(context, SponsorData::class.java)
