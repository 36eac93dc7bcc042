package com.velnevio.mydefaultpname.repository

/** A store of one kind of row, keyed by [ID]. */
interface AppUserStore<T, ID> {
    fun save(item: T)

    fun findAll(): List<T>
}
