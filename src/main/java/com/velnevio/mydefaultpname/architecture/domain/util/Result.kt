package com.velnevio.mydefaultpname.architecture.domain.util

/** The state of a request the screens observe: loading, then success with [data] or error with [error]. */
class Result<out T>(val status: Status, val data: T?, val error: ResultError?) {
    /** Declared in this order: screens read `status().ordinal` as 0 success, 1 error, 2 loading. */
    enum class Status { SUCCESS, ERROR, LOADING }

    fun status() = status

    fun value() = data

    fun success() = data

    fun error() = error

    companion object {
        fun <T> loading() = Result<T>(Status.LOADING, null, null)

        fun <T> success(data: T) = Result(Status.SUCCESS, data, null)

        fun <T> error(throwable: Throwable) = Result<T>(Status.ERROR, null, ResultError(throwable.message))
    }
}

typealias Status = Result.Status

class ResultError(val message: String?) {
    fun message() = message
}
