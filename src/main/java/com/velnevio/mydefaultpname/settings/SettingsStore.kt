package com.velnevio.mydefaultpname.settings

import android.content.Context
import com.velnevio.mydefaultpname.repository.AppDatabase
import com.velnevio.mydefaultpname.repository.AppUserStore

/** Keeps [SettingsInfo] in the local database. */
class SettingsStore(context: Context) : AppUserStore<SettingsInfo, Int> {
    private val dao = AppDatabase.getInstance(context).dao<SettingsInfo, Int>(SettingsInfo::class.java)

    override fun save(item: SettingsInfo) {
        dao.createOrUpdate(item)
    }

    override fun findAll(): List<SettingsInfo> = dao.queryForAll()
}
