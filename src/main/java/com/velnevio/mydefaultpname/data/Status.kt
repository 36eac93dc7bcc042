package com.velnevio.mydefaultpname.data

/** Outcome of a data-layer fetch. */
enum class Status {
    SUCCESS,
    ERROR
}

/** A fetched value with the [Status] of the fetch; [data] is null on [Status.ERROR]. */
data class Resource<out T>(val status: Status, val data: T?)
