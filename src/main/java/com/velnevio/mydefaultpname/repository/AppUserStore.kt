package com.velnevio.mydefaultpname.repository

/** A store of one kind of row, keyed by [ID]. */
interface AppUserStore<T, ID> {
    fun save(item: T)

    fun findAll(): List<T>

    /** The rows matching every condition of [params]. */
    fun query(params: QueryParams): List<T>

    /** Reloads [item]'s columns from its stored row. */
    fun refresh(item: T)

    fun update(item: T)
}
