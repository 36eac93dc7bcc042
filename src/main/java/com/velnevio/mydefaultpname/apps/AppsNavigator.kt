package com.velnevio.mydefaultpname.apps

import android.content.Context
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.repository.QueryParams

/** The stored event apps. */
class AppsNavigator(context: Context) {
    private val dao = AppDatabase.getInstance(context).dao<AppInfo, String>(AppInfo::class.java)

    /** The first app matching every column value in [query], or null. */
    fun query(query: QueryParams): AppInfo? = dao.queryForFieldValuesArgs(query.values).firstOrNull()

    fun save(appInfo: AppInfo) {
        dao.createOrUpdate(appInfo)
    }
}
