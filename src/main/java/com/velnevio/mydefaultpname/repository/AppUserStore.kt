package com.velnevio.mydefaultpname.repository

/** A store of one kind of row, keyed by [ID]. */
interface AppUserStore<T, ID> {
    fun save(item: T)

    fun findAll(): List<T>

    /** The rows whose columns equal the [params]. */
    fun find(params: QueryParams): List<T>

    fun findOne(params: QueryParams): T? = find(params).firstOrNull()
}
