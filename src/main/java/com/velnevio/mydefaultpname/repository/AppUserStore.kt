package com.velnevio.mydefaultpname.repository

/** A store of one kind of row, keyed by [ID]. */
interface AppUserStore<T, ID> {
    fun save(item: T)

    fun findAll(): List<T>

    /** The rows matching every value of [params]. */
    fun query(params: QueryParams): List<T>

    /** The first row matching [params], or null. */
    fun findFirst(params: QueryParams): T? = query(params).firstOrNull()
}
