package com.velnevio.mydefaultpname.schedules

import android.content.Context
import com.velnevio.mydefaultpname.repository.OrmStore

/** The schedule entries kept in the local database. */
class ScheduleDataSource(context: Context) : OrmStore<ScheduleData, String>(context, ScheduleData::class.java)
