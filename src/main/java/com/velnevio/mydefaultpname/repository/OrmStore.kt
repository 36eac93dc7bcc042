package com.velnevio.mydefaultpname.repository

import android.content.Context
import com.j256.ormlite.dao.Dao

/** An [AppUserStore] over one table of [AppDatabase]. */
open class OrmStore<T, ID>(context: Context, type: Class<T>) : AppUserStore<T, ID> {
    protected val dao: Dao<T, ID> = AppDatabase.getInstance(context).dao(type)

    override fun save(item: T) {
        dao.createOrUpdate(item)
    }

    override fun findAll(): List<T> = dao.queryForAll()

    override fun query(params: QueryParams): List<T> = dao.queryForFieldValuesArgs(params.values)
}
