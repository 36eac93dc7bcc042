package com.velnevio.mydefaultpname.presentations.slides

import android.content.Context
import com.velnevio.mydefaultpname.repository.OrmStore

/** The slides (with the user's notes) kept in the local database. */
class SlideDataSource(context: Context) : OrmStore<SlideData, Int>(context, SlideData::class.java)
