package com.velnevio.mydefaultpname.repository

/** A store of one kind of row, keyed by [ID]. */
interface AppUserStore<T, ID> {
    fun save(item: T)

    fun findAll(): List<T>

    /** The rows matching [params]. */
    fun find(params: QueryParams): List<T>

    /** The first row matching [params], or null. */
    fun findOne(params: QueryParams): T? = find(params).firstOrNull()

    /** Same as [find]. */
    fun query(params: QueryParams): List<T> = find(params)

    /** Same as [findOne]. */
    fun findFirst(params: QueryParams): T? = findOne(params)
}
