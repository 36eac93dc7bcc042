package com.velnevio.mydefaultpname.sponsors

import android.content.Context
import com.velnevio.mydefaultpname.repository.OrmStore

/** The sponsors kept in the local database. */
class SponsorRepository(context: Context) : OrmStore<SponsorData, Int>(context, SponsorData::class.java)
