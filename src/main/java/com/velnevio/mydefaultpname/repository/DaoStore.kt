package com.velnevio.mydefaultpname.repository

import android.content.Context
import com.j256.ormlite.stmt.SelectArg

/** An [AppUserStore] on the table of [type] in [AppDatabase]. */
open class DaoStore<T, ID>(context: Context, type: Class<T>) : AppUserStore<T, ID> {
    protected val dao = AppDatabase.getInstance(context).dao<T, ID>(type)

    override fun save(item: T) {
        dao.createOrUpdate(item)
    }

    override fun findAll(): List<T> = dao.queryForAll()

    /** The rows whose columns equal the values of [params] (or are in them, for a list value). */
    override fun find(params: QueryParams): List<T> {
        if (params.values.isEmpty()) return findAll()
        val where = dao.queryBuilder().where()
        params.values.forEach { (column, value) ->
            if (value is Collection<*>) where.`in`(column, value.map { SelectArg(it) }) else where.eq(column, SelectArg(value))
        }
        return where.and(params.values.size).query()
    }

    override fun refresh(item: T) {
        dao.refresh(item)
    }

    override fun update(item: T) {
        dao.update(item)
    }
}
