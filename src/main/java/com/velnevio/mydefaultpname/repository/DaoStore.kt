package com.velnevio.mydefaultpname.repository

import android.content.Context

/** An [AppUserStore] on the table of [type] in [AppDatabase]. */
open class DaoStore<T, ID>(context: Context, type: Class<T>) : AppUserStore<T, ID> {
    protected val dao = AppDatabase.getInstance(context).dao<T, ID>(type)

    override fun save(item: T) {
        dao.createOrUpdate(item)
    }

    override fun findAll(): List<T> = dao.queryForAll()

    override fun find(params: QueryParams): List<T> = dao.queryForFieldValuesArgs(params.values)
}
