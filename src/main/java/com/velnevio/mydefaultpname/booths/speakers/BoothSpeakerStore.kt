package com.velnevio.mydefaultpname.booths.speakers

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** Booth speakers in the local database. */
class BoothSpeakerStore(context: Context) : DaoStore<BoothSpeakerData, String>(context, BoothSpeakerData::class.java)
