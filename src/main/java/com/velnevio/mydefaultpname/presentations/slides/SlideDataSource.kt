package com.velnevio.mydefaultpname.presentations.slides

import android.content.Context
import com.velnevio.mydefaultpname.repository.DaoStore

/** The slides (with the user's notes) kept in the local database. */
class SlideDataSource(context: Context) : DaoStore<SlideData, Int>(context, SlideData::class.java)
