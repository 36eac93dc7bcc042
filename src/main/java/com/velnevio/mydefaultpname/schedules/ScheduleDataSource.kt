package com.velnevio.mydefaultpname.schedules

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** The schedule entries kept in the local database. */
class ScheduleDataSource(context: Context) : DaoStore<ScheduleData, String>(context, ScheduleData::class.java)
